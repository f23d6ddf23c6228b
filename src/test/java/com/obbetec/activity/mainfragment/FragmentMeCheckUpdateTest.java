package com.obbetec.activity.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lorvofen.R;
import com.obbetec.AppTestCase;
import com.obbetec.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FragmentMeCheckUpdateTest extends AppTestCase {

	@Test
	public void checkUpdateTellsNewestOrShowsUpdateDialog() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.radioGroup.check(R.id.radio_me);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.rl_checkuodate).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		server.setVersion("1.0.1");
		activity.findViewById(R.id.rl_checkuodate).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本,建议立即更新使用.", ((TextView) dialog.findViewById(R.id.tv_waringmsg)).getText().toString());
	}
}
