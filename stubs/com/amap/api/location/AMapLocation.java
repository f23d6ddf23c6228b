// Stand-in for the AMap location SDK's AMapLocation: an Android Location with an error code and the city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private int merrorCode;
	private String merrorInfo;
	private String mcity = "";

	// 一次定位结果
	public AMapLocation(Location location, String city) {
		super(location);
		mcity = city;
		merrorInfo = "success";
	}

	// 定位失败
	public AMapLocation(int errorCode, String errorInfo) {
		super("");
		merrorCode = errorCode;
		merrorInfo = errorInfo;
	}

	public int getErrorCode() {
		return merrorCode;
	}

	public String getErrorInfo() {
		return merrorInfo;
	}

	public String getCity() {
		return mcity;
	}
}
