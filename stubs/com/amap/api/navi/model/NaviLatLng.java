// Stand-in for the AMap navigation SDK's NaviLatLng: a route point.
package com.amap.api.navi.model;

public class NaviLatLng {

	private double mlatitude;
	private double mlongitude;

	public NaviLatLng(double latitude, double longitude) {
		mlatitude = latitude;
		mlongitude = longitude;
	}

	public double getLatitude() {
		return mlatitude;
	}

	public double getLongitude() {
		return mlongitude;
	}
}
