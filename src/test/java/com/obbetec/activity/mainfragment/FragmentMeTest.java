/*
 * Checks the me tab of the main screen: the shown name and version, and the rows that open other
 * screens. Sharing is tested too: it needs a login and records each share on the test server
 * before handing a send intent to a chooser. The manual update check is the last case. meTab
 * switches tabs through the main screen's static radio group, so each test first builds the
 * activity and then calls it.
 */
package com.obbetec.activity.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvofen.R;
import com.obbetec.AppTestCase;
import com.obbetec.activity.AboutUsActivity;
import com.obbetec.activity.MainActivity;
import com.obbetec.activity.PersonalDataActivity;
import com.obbetec.activity.SettingActivity;
import com.obbetec.bean.DCBD_Info;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FragmentMeTest extends AppTestCase {

	/** MainActivity on the me tab; returns the tab's root view. */
	private View meTab(MainActivity activity) {
		MainActivity.radioGroup.check(R.id.radio_me);
		// Runs the queued tab switch so the tab's views are in place before the lookup below.
		shadowOf(activity.getMainLooper()).idle();
		// The parent of the my-message row is used as the tab root, so the other rows and texts
		// are found beneath it.
		return (View) activity.findViewById(R.id.rl_me_mymessage).getParent();
	}

	@Test
	public void showsNameAndVersionAndRowsOpenTheirScreens() {
		loggedIn("13800000001", "123456");
		DCBD_Info.setFullName("张三");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View me = meTab(activity);
		assertEquals("张三", ((TextView) me.findViewById(R.id.tv_fullname)).getText().toString());
		assertEquals("v 1.0.0", ((TextView) me.findViewById(R.id.tv_versionname)).getText().toString());
		int[] rows = { R.id.rl_me_mymessage, R.id.rl_setting, R.id.rl_aboutus };
		Class<?>[] screens = { PersonalDataActivity.class, SettingActivity.class, AboutUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes each intent from the queue, so every click is checked
			// against its own screen only.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void shareRecordsOnServerThenSends() throws Exception {
		loggedIn("13800000001", "123456");
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		meTab(activity).findViewById(R.id.rl_share).performClick();
		ShadowAlertDialog board = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
		// The share board's entry is found by its label, so its position among the items doesn't
		// matter, but it must be present.
		int weixin = Arrays.asList(board.getItems()).indexOf("微信");
		assertTrue(weixin >= 0);
		board.clickOnItem(weixin);
		// Peeks without removing, so the chooser stays queued for the assertions below; the share
		// count is checked only once an intent appears.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(1, server.shareCount());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("堵车宝典") && text.contains("http://www.app-download.example/download.jsp"));
	}

	@Test
	public void shareWhenLoggedOutAsksToLogIn() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		meTab(activity).findViewById(R.id.rl_share).performClick();
		// The login dialog is a static field of the main screen; it must be showing and be the
		// latest dialog, and no share may reach the server.
		assertTrue(MainActivity.checkloginDialog.isShowing());
		assertEquals(MainActivity.checkloginDialog, ShadowDialog.getLatestDialog());
		assertEquals(0, server.shareCount());
	}

	@Test
	public void checkUpdateTellsNewestOrShowsUpdateDialog() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View me = meTab(activity);
		me.findViewById(R.id.rl_checkuodate).performClick();
		// With the server at the app's own version the check ends in a toast and no dialog. A
		// newer version set afterwards raises the update dialog.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		server.setVersion("1.0.1");
		me.findViewById(R.id.rl_checkuodate).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本,建议立即更新使用.", ((TextView) dialog.findViewById(R.id.tv_waringmsg)).getText().toString());
	}
}
