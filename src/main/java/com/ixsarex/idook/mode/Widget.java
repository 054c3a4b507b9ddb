/*
 * Generic holder that pairs a wd_type string with a list of values of type T.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 通用Widget
 * 
 */
@DatabaseTable
public class Widget<T> implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;

	public String wd_type;
	public List<T> value;
	
}
