/*
 * ORMLite-mapped dictionary entry with a generated id, an integer code, a name and a type. The
 * TYPE_ constants give string type values, and isSelected is an unmapped flag.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Dictionary {

	@DatabaseField(generatedId = true)
	public long id;
	
	@DatabaseField
	public int code;
	
	@DatabaseField
	public String name;
	
	@DatabaseField
	public String type;
	
	
	public static final String TYPE_PROVINCE = "province";
	public static final String TYPE_CITY = "city";
	public static final String TYPE_COUNTY = "county";
	public static final String TYPE_LEVEL = "level";
	public static final String TYPE_CATEGORY = "category";
	public static final String TYPE_PRICE = "price";
	public static final String TYPE_SCHOOL = "school";
	
	
	public boolean isSelected;
	
	/**
	 * Leaves id at 0 so that ORMLite's generatedId assigns it on insert; DictionaryManager builds
	 * its rows this way.
	 */
	public Dictionary(int code, String name, String type) {
		super();
		this.code = code;
		this.name = name;
		this.type = type;
	}

	/**
	 * ORMLite needs this no-argument constructor to create rows when it reads them.
	 */
	public Dictionary() {
		super();
	}
	
	
}
