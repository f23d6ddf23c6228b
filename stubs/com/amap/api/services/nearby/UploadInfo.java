// Stand-in for the AMap search SDK's UploadInfo: a user's position to upload to the nearby service.
package com.amap.api.services.nearby;

import com.amap.api.services.core.LatLonPoint;

public class UploadInfo {

	private LatLonPoint mpoint;
	private String muserID;

	public void setCoordType(int coordType) {
	}

	public void setPoint(LatLonPoint point) {
		mpoint = point;
	}

	public LatLonPoint getPoint() {
		return mpoint;
	}

	public void setUserID(String userID) {
		muserID = userID;
	}

	public String getUserID() {
		return muserID;
	}
}
