/*
 * Event with one package-private string, mod, which is null until set.
 */
package com.ixsarex.idook.event;

public class MessageDeleteEvent {
	
	String mod;
}
