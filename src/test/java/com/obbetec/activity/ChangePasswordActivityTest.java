/*
 * Drives the change-password screen for a logged-in account. A helper fills the old, new and
 * confirm fields and presses the button. Each test then checks the toast, whether the screen
 * finished, and which password the server now accepts. One test covers a successful change and
 * checks that no recorded request contains pwd in any letter case. Another covers the server
 * rejecting the old password, and the last covers the local field checks that fire before any
 * request.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.lorvofen.R;
import com.obbetec.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends AppTestCase {

	/**
	 * Returns the same activity so the call chains after start(). Local-check toasts are raised
	 * during the click, so they can be read at once, while server replies must be waited for.
	 */
	private ChangePasswordActivity change(ChangePasswordActivity activity, String old, String pwd, String confirm) {
		((EditText) activity.findViewById(R.id.et_oldpassword)).setText(old);
		((EditText) activity.findViewById(R.id.et_newpassword)).setText(pwd);
		((EditText) activity.findViewById(R.id.et_confirmpassword)).setText(confirm);
		activity.findViewById(R.id.btn_changepasswor).performClick();
		return activity;
	}

	private ChangePasswordActivity start() {
		loggedIn("13800000001", "123456");
		return Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
	}

	@Test
	public void newPasswordLogsIn() throws Exception {
		final ChangePasswordActivity activity = change(start(), "123456", "abcdef", "abcdef");
		waitFor(() -> activity.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// After the change the new password logs in and the old one fails, which shows the server
		// itself holds the change and not just the screen.
		assertEquals("登录成功", login(activity, "13800000001", "abcdef"));
		assertEquals("验证失败", login(activity, "13800000001", "123456"));
		// passwords go in the POST body, never in an address
		for (String request : server.requests()) {
			assertFalse(request, request.toLowerCase().contains("pwd"));
		}
	}

	@Test
	public void wrongOldPasswordIsRejectedByServer() throws Exception {
		final ChangePasswordActivity activity = change(start(), "654321", "abcdef", "abcdef");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户数据不存在", ShadowToast.getTextOfLatestToast());
		// A rejected change keeps the screen open and leaves the original password working.
		assertFalse(activity.isFinishing());
		assertEquals("登录成功", login(activity, "13800000001", "123456"));
	}

	@Test
	public void localChecksStopBeforeTheServer() {
		ChangePasswordActivity activity = start();
		String[][] cases = {
				{ "", "abcdef", "abcdef", "请输入旧密码" },
				{ "12345", "abcdef", "abcdef", "旧密码长度为 6~16位" },
				{ "12345678901234567", "abcdef", "abcdef", "旧密码长度为 6~16位" },
				{ "123456", "", "", "请输入新密码" },
				{ "123456", "abcde", "abcde", "新密码长度为 6~16位" },
				{ "123456", "abcdefghijklmnopq", "abcdefghijklmnopq", "新密码长度为 6~16位" },
				{ "123456", "abcdef", "", "请输入确认密码" },
				{ "123456", "abcdef", "abcdeg", "新密码不一致，请重新输入" } };
		// One activity serves every row, and each row trips exactly one check. For example, 12345
		// is five characters, below the 6 to 16 range, so the old-password length toast shows even
		// though the other fields are valid.
		for (String[] c : cases) {
			change(activity, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(activity.isFinishing());
	}
}
