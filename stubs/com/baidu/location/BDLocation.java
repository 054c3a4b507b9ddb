/* Stand-in for the Baidu location SDK (not served by any registry): one location fix, filled in by
 * the LocationClient stand-in. */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	String time;
	int locType;
	double latitude;
	double longitude;
	String cityCode;
	String countryCode;
	String country;
	String province;
	String city;
	String district;
	String street;
	String addrStr;

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** Only a GPS fix has speed, direction and satellites; the stand-in gives network fixes. */
	public float getSpeed() {
		return 0f;
	}

	public float getDirection() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	/** The mobile operator is unknown. */
	public int getOperators() {
		return 0;
	}
}
