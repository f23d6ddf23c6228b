/*
 * Holds one nearby traffic report: a map LatLng position, the message text, and a flag kept as a
 * string rather than a number.
 */
package com.obbetec.bean;

import com.amap.api.maps.model.LatLng;

/**
 * 周边路况信息：位置、路况内容和类型（1~6）
 */
public class AroundTrafficInfo {
	private LatLng latlng;
	private String trafficMsg;
	private String flag;

	public LatLng getLatlng() {
		return latlng;
	}

	public void setLatlng(LatLng latlng) {
		this.latlng = latlng;
	}

	public String getTrafficMsg() {
		return trafficMsg;
	}

	public void setTrafficMsg(String trafficMsg) {
		this.trafficMsg = trafficMsg;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
