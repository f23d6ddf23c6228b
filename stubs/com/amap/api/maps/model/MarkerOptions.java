// Stand-in for the AMap map SDK's MarkerOptions: keeps the position; drawing options are accepted only.
package com.amap.api.maps.model;

public class MarkerOptions {

	private LatLng mposition;

	public MarkerOptions position(LatLng position) {
		mposition = position;
		return this;
	}

	public LatLng getPosition() {
		return mposition;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		return this;
	}
}
