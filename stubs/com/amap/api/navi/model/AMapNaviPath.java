// Stand-in for the AMap navigation SDK's AMapNaviPath: a planned route's length and time.
package com.amap.api.navi.model;

public class AMapNaviPath {

	private int mallLength;
	private int mallTime;

	public AMapNaviPath(int allLength, int allTime) {
		mallLength = allLength;
		mallTime = allTime;
	}

	// 米
	public int getAllLength() {
		return mallLength;
	}

	// 秒
	public int getAllTime() {
		return mallTime;
	}
}
