/*
 * Pairs a wd_type string with a single string value.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 文本Widget
 */
@DatabaseTable
public class TextWidget implements  BaseModel{
	private static final long serialVersionUID = 6079788363862247150L;
	
	
	

	public String wd_type;
	public String value;
}
