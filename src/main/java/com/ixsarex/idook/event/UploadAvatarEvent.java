/*
 * Public-field holder for a file path, a name and a type string, each null until set.
 */
package com.ixsarex.idook.event;

public class UploadAvatarEvent	{
	
	public String filePath;
	public String name;
	public String type;

}
