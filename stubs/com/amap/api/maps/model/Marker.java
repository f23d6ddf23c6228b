// Stand-in for the AMap map SDK's Marker: a position on a map; destroy takes it off the map.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

	private List<Marker> mmapMarkers;
	private LatLng mposition;

	public Marker(List<Marker> mapMarkers, LatLng position) {
		mmapMarkers = mapMarkers;
		mposition = position;
	}

	public LatLng getPosition() {
		return mposition;
	}

	public void destroy() {
		mmapMarkers.remove(this);
	}
}
