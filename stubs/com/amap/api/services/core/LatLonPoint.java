// Stand-in for the AMap search SDK's LatLonPoint: a latitude/longitude pair.
package com.amap.api.services.core;

public class LatLonPoint {

	private double mlatitude;
	private double mlongitude;

	public LatLonPoint(double latitude, double longitude) {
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
