// Stand-in for the AMap navigation SDK's AMapNaviViewListener: the navigation view's callbacks.
package com.amap.api.navi;

public interface AMapNaviViewListener {
	void onNaviCancel();

	void onNaviSetting();

	boolean onNaviBackClick();

	void onNaviMapMode(int mode);

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();

	void onNaviViewLoaded();

	void onLockMap(boolean locked);
}
