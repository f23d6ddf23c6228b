/*
 * Drives the splash screen through the version check against the test server and asserts where it
 * leads. A newer server version raises the update dialog, whose cancel button or back key then
 * opens the main screen. An equal version opens the main screen after at least three seconds and
 * finishes the splash. The dialog helper builds the activity and then waits, so each dialog test
 * sets the server version before calling it. Leaving the splash before the check answers must stop
 * both outcomes.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorvofen.R;
import com.obbetec.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestCase {
	/**
	 * Holds the last started intent; it is a field because a lambda may assign fields but not
	 * captured locals, and the waits below store the intent they find.
	 */
	private Intent mstarted;

	/** Starts the splash and waits until the update dialog shows; the check runs on real threads. */
	private static Dialog splashUpdateDialog() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本,建议立即更新使用.", ((TextView) dialog.findViewById(R.id.tv_waringmsg)).getText().toString());
		return dialog;
	}

	@Test
	public void newerVersionShowsUpdateDialogAndCancelGoesToMain() throws Exception {
		server.setVersion("1.0.1");
		Dialog dialog = splashUpdateDialog();
		dialog.findViewById(R.id.btn_cancle).performClick();
		waitFor(() -> (mstarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), mstarted.getComponent().getClassName());
		assertFalse(dialog.isShowing());
		// Cancel only opens the main screen: no update service is queued, unlike the dialog's OK
		// button.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	/** The back key on the update dialog cancels it like its cancel button. */
	@Test
	public void backOnUpdateDialogGoesToMain() throws Exception {
		server.setVersion("1.0.1");
		splashUpdateDialog().onBackPressed();
		waitFor(() -> (mstarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), mstarted.getComponent().getClassName());
	}

	/** Left with back during the wait: the version check's answer opens neither the dialog nor the main screen. */
	@Test
	public void leftSplashShowsNothingWhenTheCheckAnswers() throws Exception {
		server.setVersion("1.0.1");
		long start = System.currentTimeMillis();
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		activity.onBackPressed();
		// Waits 3.5 s of wall time, past the three-second delay the same-version test measures, so
		// a late answer would have had time to show a dialog or start a screen.
		waitFor(() -> System.currentTimeMillis() - start > 3500);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sameVersionGoesToMainAfterThreeSeconds() throws Exception {
		long start = System.currentTimeMillis();
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> (mstarted = shadowOf(activity).getNextStartedActivity()) != null);
		// Timed from before setup, so the three seconds cover the whole splash start, including
		// the version check.
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(MainActivity.class.getName(), mstarted.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
