/*
 * Exercises the first-run guide: a four-page swipe layout, a row of page dots, a begin button on
 * the last page, and a first-use flag that makes later launches go straight to the splash screen.
 * Swipes are fed in as raw touch events, so the layout's own gesture handling decides the page.
 * Both the begin button and a swipe past the last page must start the splash screen and finish the
 * guide.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvofen.R;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.common.guidepage.SwitchLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

	/**
	 * Simulates one right-to-left drag at height 100, with events 100 ms apart: down at w-10, a
	 * move to w/2, and up at 10, where w is the layout width.
	 */
	private static void swipeLeft(SwitchLayout layout) {
		long t = SystemClock.uptimeMillis();
		int w = layout.getWidth();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, w / 2, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	@Test
	public void firstLaunchShowsGuideAndBeginButtonOnLastPage() {
		GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		SwitchLayout layout = (SwitchLayout) activity.findViewById(R.id.switchLayoutID);
		View begin = activity.findViewById(R.id.iv_guide_begin);
		assertEquals(4, layout.getChildCount());
		// Three swipes move from the first page to the fourth, which is the last of the four
		// children.
		for (int i = 0; i < 3; i++) {
			swipeLeft(layout);
		}
		assertEquals(View.VISIBLE, begin.getVisibility());
		begin.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void swipingPastLastPageLeavesGuideAndMarksCurrentDot() {
		GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		SwitchLayout layout = (SwitchLayout) activity.findViewById(R.id.switchLayoutID);
		swipeLeft(layout);
		// After one swipe the second dot takes the selected drawable and the first dot reverts to
		// unselected.
		assertEquals(R.drawable.image_guide_select, dot(activity, R.id.iv_guide_index_2));
		assertEquals(R.drawable.image_guide_unselect, dot(activity, R.id.iv_guide_index_1));
		for (int i = 0; i < 2; i++) {
			swipeLeft(layout);
		}
		// Reaching the last page alone starts nothing; only the fourth swipe, past that page,
		// leaves the guide.
		assertNull(shadowOf(activity).getNextStartedActivity());
		swipeLeft(layout);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterLaunchSkipsGuide() {
		GuidePageActivity first = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		assertFalse(first.isFinishing());
		// Merely opening the guide clears the first-use flag, so the second build takes the skip
		// path at once.
		assertFalse(DCBD_Info.isIsfirstusethapp());
		GuidePageActivity later = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		Intent next = shadowOf(later).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(later.isFinishing());
	}

	/**
	 * Returns the resource a dot's background was created from, so tests can compare it with the
	 * selected and unselected drawable ids.
	 */
	private static int dot(GuidePageActivity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
