// Stand-in for the AMap map SDK's CameraUpdate: a new zoom level.
package com.amap.api.maps;

public class CameraUpdate {

	final float mzoom;

	CameraUpdate(float zoom) {
		mzoom = zoom;
	}
}
