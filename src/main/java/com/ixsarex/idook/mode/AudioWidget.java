/*
 * Pairs a wd_type string with a single Audio value.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AudioWidget implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;
	
	
	public String wd_type;
	public Audio value;
}
