/*
 * Covers logging in and out. A helper builds the login screen, types a name and password and
 * presses the button. Tests then check the toast, the stored login and full name, the login flag,
 * and which screen starts next. A good login must lead to the main screen, whose me tab shows the
 * name. A wrong or empty password must leave the user logged out, and the logout button on the
 * personal-data screen must clear the login and return to the main screen.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvofen.R;
import com.obbetec.AppTestCase;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

	private LoginActivity typeAndLogin(String name, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_username)).setText(name);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void knownUserLogsInAndMeTabShowsName() throws Exception {
		server.addUser("13800000001", "secret1");
		LoginActivity activity = typeAndLogin("13800000001", "secret1");
		waitFor(() -> activity.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000001", DCBD_Info.getLoginName());
		// For an account created with only a password, the stored full name equals the login name.
		assertEquals("13800000001", DCBD_Info.getFullName());
		assertTrue(Utils.islogin());

		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The main screen is built from the exact intent the login started, so anything it carries
		// reaches that screen.
		MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		MainActivityTest.click(mainActivity, R.id.radio_me);
		assertEquals("13800000001", ((TextView) mainActivity.findViewById(R.id.tv_fullname)).getText().toString());
	}

	@Test
	public void rejectedLoginsStayLoggedOut() throws Exception {
		server.addUser("13800000001", "secret1");
		LoginActivity activity = typeAndLogin("13800000001", "wrong11");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
		assertFalse(Utils.islogin());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		// An empty password is refused without waiting for any reply, so the toast is read
		// straight after the click.
		typeAndLogin("13800000001", "");
		assertEquals("请输入用户名或密码", ShadowToast.getTextOfLatestToast());
		assertFalse(Utils.islogin());
	}

	@Test
	public void logoutForgetsTheLogin() {
		loggedIn("13800000001", "secret1");
		assertTrue(Utils.islogin());
		PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		activity.findViewById(R.id.btn_logout).performClick();
		assertFalse(Utils.islogin());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
