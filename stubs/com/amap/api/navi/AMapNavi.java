// Stand-in for the AMap navigation SDK's AMapNavi: keeps listeners, plans one straight-line route, starts and stops navigation.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {

	public static final int GPSNaviMode = 1;

	private static AMapNavi sinstance;

	private ArrayList<AMapNaviListener> mlisteners = new ArrayList<AMapNaviListener>();
	private HashMap<Integer, AMapNaviPath> mpaths = new HashMap<Integer, AMapNaviPath>();
	private Handler mhandler = new Handler(Looper.getMainLooper());

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (sinstance == null)
			sinstance = new AMapNavi();
		return sinstance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (!mlisteners.contains(listener))
			mlisteners.add(listener);
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		mlisteners.remove(listener);
	}

	// 播报由应用自己的语音完成，这里不用播报模式
	public void setBroadcastMode(int mode) {
	}

	// 起点到终点按直线算一条路线：长度为球面距离，时间按 30 km/h；起终点相同则失败
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
			int strategy) {
		// This stub plans one straight line between the first start and end points and ignores
		// wayPoints and strategy, unlike the AMap engine, which plans road routes.
		final NaviLatLng start = from.get(0);
		final NaviLatLng end = to.get(0);
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				if (start.getLatitude() == end.getLatitude() && start.getLongitude() == end.getLongitude()) {
					for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(mlisteners))
						listener.onCalculateRouteFailure(6);
					return;
				}
				int length = (int) Math.round(distance(start, end));
				mpaths.clear();
				// Time assumes a fixed 30 km/h (about 8.33 m/s) along that line, so 1000 m gives
				// 120 s.
				mpaths.put(1, new AMapNaviPath(length, (int) Math.round(length / (30 / 3.6))));
				for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(mlisteners))
					listener.onCalculateMultipleRoutesSuccess(new int[] { 1 });
			}
		});
		return true;
	}

	public HashMap<Integer, AMapNaviPath> getNaviPaths() {
		return mpaths;
	}

	public boolean selectRouteId(int id) {
		return mpaths.containsKey(id);
	}

	public boolean startNavi(int mode) {
		for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(mlisteners))
			listener.onGetNavigationText(1, "开始导航");
		return true;
	}

	public void stopNavi() {
	}

	// 两点间的球面距离（米）
	private static double distance(NaviLatLng a, NaviLatLng b) {
		double dlat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dlng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dlat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dlng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
