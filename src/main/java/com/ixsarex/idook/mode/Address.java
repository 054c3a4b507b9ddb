/*
 * Location holder with a text address, province, city and county, plus latitude and longitude as
 * doubles that default to 0.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Address implements BaseModel {
	private static final long serialVersionUID = 1L;
	
	public String address;
	public String province;
	public String city;
	public String county;
	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 经度
	 */
	public double longitude;
}
