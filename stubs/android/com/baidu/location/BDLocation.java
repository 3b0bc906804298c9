// Stand-in for the Baidu location SDK's fix: latitude, longitude and city.
package com.baidu.location;

/** Stand-in for the Baidu location SDK's fix: latitude, longitude and city. */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
