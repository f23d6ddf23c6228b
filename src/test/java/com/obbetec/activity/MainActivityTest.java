/*
 * Checks the bottom tabs of the main screen and the login prompt on its me tab. Two helpers are
 * shared with other tests. One asserts that exactly one child of the fragment container is visible
 * and that it holds a given view. The other clicks, then runs the main looper so the resulting
 * fragment transaction takes effect before anything is checked.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorvofen.R;
import com.obbetec.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

	/** The one shown tab in the container holds this view. */
	static void assertShows(MainActivity activity, int viewId) {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.fragment_container);
		View shown = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				// A second visible child fails at once: hidden fragments left in the container are
				// allowed, overlapping visible ones are not.
				assertNull("two tabs shown", shown);
				shown = container.getChildAt(i);
			}
		}
		assertNotNull("no tab shown", shown);
		assertNotNull(shown.findViewById(viewId));
	}

	/** Clicks a view and lets the fragment transaction it commits run. */
	static void click(MainActivity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		// Without idling the main looper the transaction would still be queued, and the previous
		// tab would remain the visible one.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsShowMapTopicsAndMe() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The map tab is the one shown before any click.
		assertShows(activity, R.id.mapView);
		click(activity, R.id.radio_topics);
		assertShows(activity, R.id.xListView);
		click(activity, R.id.radio_me);
		assertShows(activity, R.id.rl_me_mymessage);
		click(activity, R.id.radio_map);
		assertShows(activity, R.id.mapView);
	}

	@Test
	public void loggedOutUserIsAskedToLogIn() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(activity, R.id.radio_me);
		click(activity, R.id.rl_me_mymessage);
		// The login dialog is a static field of MainActivity, so the test reaches it without a
		// handle on the fragment that opened it.
		assertTrue(MainActivity.checkloginDialog.isShowing());
		MainActivity.checkloginDialog.findViewById(R.id.btn_cancle).performClick();
		assertFalse(MainActivity.checkloginDialog.isShowing());
		// Cancel closes the dialog and starts nothing; the second attempt shows that OK also
		// closes it and starts the login screen.
		assertNull(shadowOf(activity).getNextStartedActivity());

		click(activity, R.id.rl_me_mymessage);
		MainActivity.checkloginDialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(MainActivity.checkloginDialog.isShowing());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
