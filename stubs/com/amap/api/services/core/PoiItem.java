// Stand-in for the AMap search SDK's PoiItem: one place found by PoiSearch.
package com.amap.api.services.core;

public class PoiItem {

	private LatLonPoint mpoint;
	private String mtitle;
	private String msnippet;

	public PoiItem(LatLonPoint point, String title, String snippet) {
		mpoint = point;
		mtitle = title;
		msnippet = snippet;
	}

	public String getTitle() {
		return mtitle;
	}

	public String getSnippet() {
		return msnippet;
	}

	public LatLonPoint getLatLonPoint() {
		return mpoint;
	}

	// 查询没有中心点，距离为 -1
	public int getDistance() {
		return -1;
	}
}
