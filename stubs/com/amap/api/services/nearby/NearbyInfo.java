// Stand-in for the AMap search SDK's NearbyInfo: one user found near the centre.
package com.amap.api.services.nearby;

import com.amap.api.services.core.LatLonPoint;

public class NearbyInfo {

	private LatLonPoint mpoint;

	NearbyInfo(LatLonPoint point) {
		mpoint = point;
	}

	public LatLonPoint getPoint() {
		return mpoint;
	}
}
