// Stand-in for Baidu's location SDK (com.baidu.location), written for this project: one fix
// of the device's position and the city it lies in (null when the geocoder knows none).
package com.baidu.location;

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
