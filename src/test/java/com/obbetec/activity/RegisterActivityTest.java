/*
 * Covers sign-up with an SMS code. One helper fills the mobile number, password, confirmation,
 * code and agreement box, and another clicks a button and returns the toast it raised. One test
 * requests a code, reads it from the test server, follows the resend button's countdown,
 * registers, and logs in with the new password. The other test walks through each form check and a
 * wrong code.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvofen.R;
import com.obbetec.AppTestCase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestCase {
	/**
	 * Both helpers use this field, so each test must assign it before calling fill or click.
	 */
	private RegisterActivity mactivity;

	private void fill(String mobile, String password, String confirm, String code, boolean agree) {
		((EditText) mactivity.findViewById(R.id.et_phonenumber)).setText(mobile);
		((EditText) mactivity.findViewById(R.id.et_password)).setText(password);
		((EditText) mactivity.findViewById(R.id.et_confirmpassword)).setText(confirm);
		((EditText) mactivity.findViewById(R.id.et_verify)).setText(code);
		((CheckBox) mactivity.findViewById(R.id.cb_agreement)).setChecked(agree);
	}

	private String click(int viewId) {
		// Clearing earlier toasts means a null result shows the click raised no toast, rather than
		// returning a stale one.
		ShadowToast.reset();
		mactivity.findViewById(viewId).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registersWithSmsCodeThenLogsIn() throws Exception {
		mactivity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Button verify = (Button) mactivity.findViewById(R.id.btn_verify);
		fill("13912345678", "secret1", "secret1", "", true);
		// The returned toast is ignored because the reply to the send arrives later; the wait
		// below picks it up.
		click(R.id.btn_verify);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		String code = server.lastCode("13912345678");
		assertNotNull(code);
		// Ten seconds in, the button shows a countdown ending in the resend label and cannot be
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(verify.getText().toString().endsWith(")重新获取"));
		assertFalse(verify.isClickable());
		// Another 51 seconds, 61 in all, must restore the first label and make the button
		// clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
		assertEquals("获取验证码", verify.getText().toString());
		assertTrue(verify.isClickable());

		// The code read from the server is typed in only now, since the first fill left it blank.
		fill("13912345678", "secret1", "secret1", code, true);
		click(R.id.btn_register);
		waitFor(() -> mactivity.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(mactivity).getNextStartedActivity().getComponent().getClassName());

		assertEquals("登录成功", login(mactivity, "13912345678", "secret1"));
		// No recorded request may contain pwd in any letter case.
		for (String request : server.requests()) {
			assertFalse(request, request.toLowerCase().contains("pwd"));
		}
	}

	@Test
	public void formChecksAndWrongCode() throws Exception {
		mactivity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// isMobileNO: 11 digits starting with 1
		for (String bad : new String[] { "1391234567", "139123456789", "23912345678", "1391234567a" }) {
			fill(bad, "secret1", "secret1", "123456", true);
			assertEquals(bad, "手机号码格式错误", click(R.id.btn_verify));
			assertEquals(bad, "手机号码格式错误", click(R.id.btn_register));
		}

		// Each later row keeps a valid number and breaks one field; for example, 5 and 17
		// characters sit just outside the 6 to 16 password range.
		fill("13912345678", "12345", "12345", "123456", true);
		assertEquals("密码长度为 6~16位", click(R.id.btn_register));
		fill("13912345678", "12345678901234567", "12345678901234567", "123456", true);
		assertEquals("密码长度为 6~16位", click(R.id.btn_register));
		fill("13912345678", "secret1", "secret2", "123456", true);
		assertEquals("密码不一致，请重新输入", click(R.id.btn_register));
		fill("13912345678", "secret1", "secret1", "123456", false);
		assertEquals("请勾选用户协议", click(R.id.btn_register));

		// A well-formed but wrong code passes every local check, is refused by the server, and
		// leaves the screen open.
		fill("13912345678", "secret1", "secret1", "000000", true);
		click(R.id.btn_register);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
		assertFalse(mactivity.isFinishing());

		click(R.id.btn_agreement);
		assertEquals(AgreementActivity.class.getName(), shadowOf(mactivity).getNextStartedActivity().getComponent().getClassName());
	}
}
