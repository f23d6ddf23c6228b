// Stand-in for the AMap search SDK's NearbySearch: a process-wide store of uploaded positions by user id, searched by radius.
package com.amap.api.services.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class NearbySearch {

	// 附近服务端保存的位置：用户 id -> 位置
	private static final Map<String, LatLonPoint> spositions = new LinkedHashMap<String, LatLonPoint>();
	private static NearbySearch sinstance;

	private ArrayList<NearbyListener> mlisteners = new ArrayList<NearbyListener>();
	private String muserID;
	private Handler mhandler = new Handler(Looper.getMainLooper());

	private NearbySearch() {
	}

	public static synchronized NearbySearch getInstance(Context context) {
		if (sinstance == null)
			sinstance = new NearbySearch();
		return sinstance;
	}

	public static synchronized void destroy() {
		sinstance = null;
	}

	public void addNearbyListener(NearbyListener listener) {
		mlisteners.add(listener);
	}

	public void removeNearbyListener(NearbyListener listener) {
		mlisteners.remove(listener);
	}

	/**
	 * This stub keeps uploads in a process-wide static map instead of sending them to AMap's
	 * server, and every callback reports a fixed 1000, AMap's success code.
	 */
	public void uploadNearbyInfoAsyn(final UploadInfo info) {
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				muserID = info.getUserID();
				spositions.put(muserID, info.getPoint());
				for (NearbyListener listener : new ArrayList<NearbyListener>(mlisteners))
					listener.onNearbyInfoUploaded(1000);
			}
		});
	}

	public void clearUserInfoAsyn() {
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				if (muserID != null)
					spositions.remove(muserID);
				muserID = null;
				for (NearbyListener listener : new ArrayList<NearbyListener>(mlisteners))
					listener.onUserInfoCleared(1000);
			}
		});
	}

	public void searchNearbyInfoAsyn(final NearbyQuery query) {
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<NearbyInfo> infos = new ArrayList<NearbyInfo>();
				for (LatLonPoint point : spositions.values()) {
					// Distance here is great-circle for every search type, driving distance
					// included; setType and setCoordType are ignored.
					if (distance(query.mcenter, point) <= query.mradius)
						infos.add(new NearbyInfo(point));
				}
				NearbySearchResult result = new NearbySearchResult(infos);
				for (NearbyListener listener : new ArrayList<NearbyListener>(mlisteners))
					listener.onNearbyInfoSearched(result, 1000);
			}
		});
	}

	// 两点间的球面距离（米）
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double dlat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dlng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dlat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dlng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	public interface NearbyListener {
		void onUserInfoCleared(int errorCode);

		void onNearbyInfoUploaded(int rCode);

		void onNearbyInfoSearched(NearbySearchResult result, int resultCode);
	}

	public static class NearbyQuery {

		private LatLonPoint mcenter;
		private int mradius = 1000;

		public void setCenterPoint(LatLonPoint center) {
			mcenter = center;
		}

		public void setCoordType(int coordType) {
		}

		public void setRadius(int radius) {
			mradius = radius;
		}

		public void setType(NearbySearchFunctionType type) {
		}
	}
}
