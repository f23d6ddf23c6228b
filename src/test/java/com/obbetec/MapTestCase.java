package com.obbetec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.navi.AMapNavi;
import com.amap.api.services.nearby.NearbySearch;
import com.obbetec.base.BaseApp;
import com.obbetec.util.TTSController;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * Map and navigation tests: permissions granted, GPS on, and the singletons that outlive a test reset.
 */
public abstract class MapTestCase extends AppTestCase {
	/** Near the server's seed traffic reports in Beijing. */
	protected static final double LAT = 39.90, LNG = 116.39;
	protected Application app;
	protected LocationManager locationManager;

	@Before
	public void resetMap() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.RECORD_AUDIO);
		locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		TTSController.getInstance(app).destroy();
		TTSController.trafficmsg = "";
		TTSController.ttsisfirstspeak = false;
		TTSController.mlat = TTSController.mlong = TTSController.dlat = TTSController.dlong = "";
		TTSController.mNaviDirection = -1f;
		ReflectionHelpers.setStaticField(AMapNavi.class, "sinstance", null);
		NearbySearch.destroy();
	}

	protected void setCurrentPosition() {
		BaseApp.getInstance().setCurrentLatitude(LAT);
		BaseApp.getInstance().setCurrentLongitude(LNG);
	}

	/** A GPS fix at LAT, LNG, as the device would report it. */
	protected void feedFix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(fix);
	}

	protected static ShadowTextToSpeech tts() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}
}
