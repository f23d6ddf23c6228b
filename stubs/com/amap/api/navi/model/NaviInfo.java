// Stand-in for the AMap navigation SDK's NaviInfo: the current driving direction (degrees).
package com.amap.api.navi.model;

public class NaviInfo {

	private float mdirection;

	public NaviInfo(float direction) {
		mdirection = direction;
	}

	public float getDirection() {
		return mdirection;
	}
}
