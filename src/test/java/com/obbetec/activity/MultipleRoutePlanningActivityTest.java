/*
 * Checks route planning to a named destination passed as latitude and longitude strings in the
 * intent. The screen must show the destination as its title, show one route's time and distance,
 * and pass the same coordinates on to the navigation screen. A destination at the current position
 * must fail with a toast.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvofen.R;
import com.obbetec.MapTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MultipleRoutePlanningActivityTest extends MapTestCase {

	/**
	 * Sets the current position before building the screen, then idles the main looper so work
	 * queued during setup is done before any view is read.
	 */
	private Activity planTo(String latitude, String longitude) {
		setCurrentPosition();
		Intent intent = new Intent(app, MultipleRoutePlanningActivity.class).putExtra("poiResultLatitude", latitude)
				.putExtra("poiResultLongitude", longitude).putExtra("poiResultTitle", "故宫博物院");
		Activity activity = Robolectric.buildActivity(MultipleRoutePlanningActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void routeShowsTimeAndDistanceAndStartsNavigationToTheDestination() {
		Activity activity = planTo("39.9163", "116.3972");
		assertEquals("故宫博物院", text(activity, R.id.title_text));
		// the stand-in's straight line: about 1.9 km at 30 km/h
		assertEquals("约4分钟", text(activity, R.id.tv_mode_time_1));
		// 1.9 km at 30 km/h is 3.8 minutes, which is shown as about 4.
		assertEquals("1.9公里", text(activity, R.id.tv_mode_distance_1));
		// The second route row stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.rl_mode_2).getVisibility());

		activity.findViewById(R.id.button_calculateRoute).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SimpleNaviActivity.class.getName(), next.getComponent().getClassName());
		// The coordinates must arrive as exactly the strings the planning screen was given.
		assertEquals("39.9163", next.getStringExtra("poiResultLatitude"));
		assertEquals("116.3972", next.getStringExtra("poiResultLongitude"));
	}

	@Test
	public void destinationAtTheCurrentPositionFails() {
		// Start and destination are the same point, LAT and LNG turned into strings, and planning
		// must reject it.
		planTo(String.valueOf(LAT), String.valueOf(LNG));
		assertEquals("路线规划失败", ShadowToast.getTextOfLatestToast());
	}
}
