// Stand-in for the AMap navigation SDK's AMapNaviViewOptions: view switches, accepted only (the stand-in view draws nothing).
package com.amap.api.navi;

public class AMapNaviViewOptions {

	public void setReCalculateRouteForYaw(boolean enabled) {
	}

	public void setReCalculateRouteForTrafficJam(boolean enabled) {
	}

	public void setTrafficInfoUpdateEnabled(boolean enabled) {
	}

	public void setCameraInfoUpdateEnabled(boolean enabled) {
	}

	public void setScreenAlwaysBright(boolean enabled) {
	}
}
