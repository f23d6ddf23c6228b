// Stand-in for the AMap map SDK's BitmapDescriptorFactory: icons from a bitmap or a resource (not drawn here).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
