/*
 * Base class for map and navigation tests. Before each test it grants the location, phone state
 * and audio permissions and turns the GPS provider on. Its helpers set the app's stored position
 * to LAT, LNG, feed a matching GPS fix through the location manager, and reach the most recently
 * created speech engine.
 */
package com.obbetec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.obbetec.base.BaseApp;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Map and navigation tests: permissions granted and GPS on.
 */
public abstract class MapTestCase extends AppTestCase {
	/** Near the server's seed traffic reports in Beijing. */
	protected static final double LAT = 39.90, LNG = 116.39;
	protected Application app;
	protected LocationManager locationManager;

	@Before
	public void grantLocation() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.RECORD_AUDIO);
		locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		// With GPS on, Utils.isGpsEnable returns true.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	protected void setCurrentPosition() {
		// Writes the position straight into BaseApp, with no location update involved.
		BaseApp.getInstance().setCurrentLatitude(LAT);
		BaseApp.getInstance().setCurrentLongitude(LNG);
	}

	/** A GPS fix at LAT, LNG, as the device would report it. */
	protected void feedFix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		fix.setTime(System.currentTimeMillis());
		// The fix goes to the listeners registered on the shadow location manager.
		shadowOf(locationManager).simulateLocation(fix);
	}

	protected static ShadowTextToSpeech tts() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}
}
