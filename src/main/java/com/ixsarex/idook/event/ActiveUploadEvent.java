/*
 * Event that carries one public string, dycId, which is null until set.
 */
package com.ixsarex.idook.event;

public class ActiveUploadEvent extends ActiveEvent{

	public String dycId;

	
}
