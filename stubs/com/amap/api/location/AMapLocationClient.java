// Stand-in for the AMap location SDK's AMapLocationClient: hands on Android LocationManager fixes (city from Geocoder).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

	private Context mcontext;
	private LocationManager mlocationManager;
	private AMapLocationListener mlistener;
	private AMapLocationClientOption moption = new AMapLocationClientOption();

	private LocationListener mfixListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (mlistener != null)
				mlistener.onLocationChanged(new AMapLocation(location, getCity(location)));
		}
	};

	public AMapLocationClient(Context context) {
		mcontext = context.getApplicationContext();
		mlocationManager = (LocationManager) mcontext.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		mlistener = listener;
	}

	/**
	 * Only the interval is read from this option; mode and timeout set on it have no effect here,
	 * whereas the AMap client applies them.
	 */
	public void setLocationOption(AMapLocationClientOption option) {
		moption = option;
	}

	public void startLocation() {
		int started = 0;
		// Fixes come from the platform GPS and network providers rather than AMap's own
		// positioning.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				mlocationManager.requestLocationUpdates(provider, moption.getInterval(), 0, mfixListener,
						Looper.getMainLooper());
				started++;
			} catch (RuntimeException e) {
				// 没有这个定位源或没有定位权限
			}
		}
		if (started == 0) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (mlistener != null)
						mlistener.onLocationChanged(new AMapLocation(12, "没有可用的定位源或缺少定位权限"));
				}
			});
		}
	}

	public void stopLocation() {
		mlocationManager.removeUpdates(mfixListener);
	}

	public void onDestroy() {
		stopLocation();
		mlistener = null;
	}

	// 城市名：市，没有时取地区或省；查不到为 ""
	private String getCity(Location location) {
		try {
			List<Address> addresses = new Geocoder(mcontext).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				if (address.getLocality() != null)
					return address.getLocality();
				if (address.getSubAdminArea() != null)
					return address.getSubAdminArea();
				if (address.getAdminArea() != null)
					return address.getAdminArea();
			}
		} catch (Exception e) {
		}
		return "";
	}
}
