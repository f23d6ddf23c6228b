// Stand-in for the AMap navigation SDK's AMapNaviLocation: the car's position and bearing.
package com.amap.api.navi.model;

public class AMapNaviLocation {

	private NaviLatLng mcoord;
	private float mbearing;

	public AMapNaviLocation(NaviLatLng coord, float bearing) {
		mcoord = coord;
		mbearing = bearing;
	}

	public NaviLatLng getCoord() {
		return mcoord;
	}

	public float getBearing() {
		return mbearing;
	}
}
