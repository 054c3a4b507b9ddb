/*
 * Public-field holder for chosen file and cover paths, a path list, an audio path, title,
 * description, type and an integer record length.
 */
package com.ixsarex.idook.event;

import java.util.List;

public class SelectPictureEvent {
	public String filePath;
	public String coverPath;
	
	public List<String> filePaths;
	
	
	/**智客音频地址*/
	public String audioPath;
	
	
	
	public String title;
	
	
	public String desc;
	
	
	public String type;//智客类型
	
	public int record_len;
}
