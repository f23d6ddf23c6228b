/*
 * Checks the nickname screen. A helper logs in, types a name and presses the title bar's
 * right-hand text to save. A saved name must reach both the local store and the server, and an
 * empty name must be refused with nothing changed.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.lorvofen.R;
import com.obbetec.AppTestCase;
import com.obbetec.bean.DCBD_Info;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangeUserNameActivityTest extends AppTestCase {

	private ChangeUserNameActivity save(String name) {
		loggedIn("13800000001", "123456");
		ChangeUserNameActivity activity = Robolectric.buildActivity(ChangeUserNameActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_changeusername)).setText(name);
		activity.findViewById(R.id.title_right_text).performClick();
		return activity;
	}

	@Test
	public void savedNicknameReachesServerAndStore() throws Exception {
		final ChangeUserNameActivity activity = save("李四 & 王五");
		waitFor(() -> activity.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李四 & 王五", DCBD_Info.getFullName());
		// Blanking the stored name before reloading the profile proves the name came back from the
		// server, not from the earlier local write.
		DCBD_Info.setFullName("");
		reloadProfile(activity, "13800000001");
		assertEquals("李四 & 王五", DCBD_Info.getFullName());
	}

	@Test
	public void emptyNicknameIsRefused() {
		ChangeUserNameActivity activity = save("");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The stored name still equals the login name, untouched by the refused save.
		assertEquals("13800000001", DCBD_Info.getFullName());
	}
}
