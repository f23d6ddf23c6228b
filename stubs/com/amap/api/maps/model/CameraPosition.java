// Stand-in for the AMap map SDK's CameraPosition: the zoom level only.
package com.amap.api.maps.model;

public class CameraPosition {

	public final float zoom;

	public CameraPosition(float zoom) {
		this.zoom = zoom;
	}
}
