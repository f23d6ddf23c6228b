/*
 * Checks the turn-by-turn navigation screen toward a fixed destination. When GPS is off it must
 * show a dialog leading to location settings. On close it must remove itself from the navigation
 * engine's listener list. Traffic reports along the route must be polled on the interval stored in
 * settings and spoken after the next guidance line.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.amap.api.navi.AMapNavi;
import com.lorvofen.R;
import com.obbetec.base.BaseApp;
import com.obbetec.MapTestCase;
import com.obbetec.util.TTSController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class SimpleNaviActivityTest extends MapTestCase {

	/**
	 * Returns the controller rather than the activity so a test can drive pause, stop and destroy.
	 */
	private ActivityController<SimpleNaviActivity> navigate() {
		setCurrentPosition();
		Intent intent = new Intent(app, SimpleNaviActivity.class).putExtra("poiResultLatitude", "39.9163")
				.putExtra("poiResultLongitude", "116.3972");
		return Robolectric.buildActivity(SimpleNaviActivity.class, intent).setup();
	}

	@Test
	public void gpsOffShowsTheDialogLeadingToLocationSettings() {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity activity = navigate().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_gps_ok).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	/** Closed, the screen no longer listens to the app-wide navigation engine. */
	@Test
	public void closedNavigationLeavesTheEngine() {
		ActivityController<SimpleNaviActivity> navi = navigate();
		// Reads the engine's private listener list by reflection; the same list object is checked
		// before and after closing.
		List<?> listeners = ReflectionHelpers.getField(AMapNavi.getInstance(app), "mlisteners");
		assertTrue(listeners.contains(navi.get()));
		navi.pause().stop().destroy();
		assertFalse(listeners.contains(navi.get()));
	}

	@Test
	public void trafficOnTheWayIsPolledEachIntervalAndSpokenAfterTheGuidance() throws Exception {
		navigate();
		// With GPS on, no dialog opens, and the engine's start line is the last text spoken.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("开始导航", tts().getLastSpokenText());

		// the first run only arms the poll; the second asks the server
		Duration interval = Duration.ofMinutes(Integer.parseInt(BaseApp.dcbd_info.getRefreshStateOfRoadsInterval()));
		shadowOf(Looper.getMainLooper()).idleFor(interval);
		// Running whatever is due now leaves nothing from the first interval queued before the
		// message is checked as empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", TTSController.trafficmsg);
		shadowOf(Looper.getMainLooper()).idleFor(interval);
		waitFor(() -> !"".equals(TTSController.trafficmsg));
		String onTheWay = "长安街天安门路段由东向西拥堵,前门大街发生交通事故，请减速慢行,";
		assertEquals(onTheWay, TTSController.trafficmsg);

		// A guidance line is fed straight to the speech controller; the traffic message must
		// follow it, so the last two spoken texts are the line and then the message.
		TTSController.getInstance(app).onGetNavigationText(1, "前方路口右转");
		List<String> spoken = tts().getSpokenTextList();
		assertEquals(Arrays.asList("前方路口右转", onTheWay), spoken.subList(spoken.size() - 2, spoken.size()));
	}
}
