// Stand-in for the AMap map SDK's UiSettings: the map draws no controls, so the switches are accepted only.
package com.amap.api.maps;

public class UiSettings {

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}
}
