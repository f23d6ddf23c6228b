/*
 * Checks the settings screen, where five rows each open a chooser dialog. The chosen label must
 * show at once and again after a restart. The restart replaces the app's shared settings store
 * with a new one over the same preferences, so the labels reappear only if the choices reached
 * those preferences.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.lorvofen.R;
import com.obbetec.base.BaseApp;
import com.obbetec.bean.DCBD_Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Label views in the order in which assertShows expects its texts.
	 */
	private static final int[] LABELS = { R.id.tv_refesh_onlineuser_time, R.id.tv_broadcast_interval_time,
			R.id.tv_tts_role, R.id.tv_navimode, R.id.tv_speakspeed };

	/**
	 * Texts must be given in LABELS order; passing fewer than five throws an
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void assertShows(Activity activity, String... texts) {
		for (int i = 0; i < LABELS.length; i++) {
			assertEquals(texts[i], ((TextView) activity.findViewById(LABELS[i])).getText().toString());
		}
	}

	private static void choose(Activity activity, int row, int choice) {
		activity.findViewById(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	@Test
	public void choicesShowAndSurviveRestart() {
		Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// With nothing chosen yet, the rows show these defaults.
		assertShows(activity, "3分钟", "3分钟", "女声", "详细播报", "正常语速");
		choose(activity, R.id.rl_refesh_onlineuser, R.id.choose_time_one);
		choose(activity, R.id.rl_broadcast_interval, R.id.choose_time_five);
		choose(activity, R.id.rl_tts_role, R.id.choose_ttsman);
		choose(activity, R.id.rl_navimode, R.id.choose_concise);
		choose(activity, R.id.rl_speakspeed, R.id.choose_fast);
		assertShows(activity, "1分钟", "5分钟", "男声", "简洁播报", "较快语速");

		// A restart: a new store over the same preferences, a new screen.
		BaseApp.dcbd_info = new DCBD_Info(BaseApp.getInstance());
		// Read through the new store, the male voice is kept as a stored value rather than the
		// label shown on screen.
		assertEquals("xiaoyu", DCBD_Info.getTtsrole());
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertShows(activity, "1分钟", "5分钟", "男声", "简洁播报", "较快语速");
	}
}
