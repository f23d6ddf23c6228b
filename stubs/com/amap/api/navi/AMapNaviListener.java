// Stand-in for the AMap navigation SDK's AMapNaviListener: the engine's callbacks.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

public interface AMapNaviListener {
	void onGpsOpenStatus(boolean status);

	void onNaviInfoUpdated(AMapNaviInfo info);

	void onNaviInfoUpdate(NaviInfo info);

	void onInitNaviSuccess();

	void onTrafficStatusUpdate();

	void onGetNavigationText(int type, String text);

	void onEndEmulatorNavi();

	void onInitNaviFailure();

	void onArriveDestination();

	void onArrivedWayPoint(int index);

	void onCalculateRouteFailure(int errorCode);

	void onCalculateRouteSuccess();

	void onReCalculateRouteForYaw();

	void onReCalculateRouteForTrafficJam();

	void onLocationChange(AMapNaviLocation location);

	void OnUpdateTrafficFacility(TrafficFacilityInfo info);

	void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info);

	void showCross(AMapNaviCross cross);

	void hideCross();

	void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo);

	void hideLaneInfo();

	void onCalculateMultipleRoutesSuccess(int[] routeIds);

	void notifyParallelRoad(int type);
}
