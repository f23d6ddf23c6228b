/*
 * Signs a user in and then returns to the main screen. Clicking login sends the trimmed user name
 * and the password to LoginController. On success the credentials are stored in DCBD_Info and
 * GetUserInfoController is asked for the profile, and either outcome of that second request ends
 * in backToMain. The back arrow just finishes, and the register button opens RegisterActivity on
 * top of this page.
 */
package com.obbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetec.base.BaseActivity;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.common.CustomToast;
import com.obbetec.controller.Callback;
import com.obbetec.controller.GetUserInfoController;
import com.obbetec.controller.LoginController;
import com.lorvofen.R;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	//title部分变量
	private TextView title_text;
	private RelativeLayout title_left_image;
	private EditText et_username;
	private EditText et_password;
	private Button btn_login;
	private Button btn_register;

	@Override
	public void setContentView(Bundle savedInstanceState) {
		mactivityview = minflater.inflate(R.layout.activity_login, null);
		mactivity = this;
	}

	@Override
	public void findViews() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_left_image = (RelativeLayout) findViewById(R.id.title_left_image);
		title_left_image.setVisibility(View.VISIBLE);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
	}

	@Override
	public void addListener() {
		title_left_image.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void initData() {
		title_text.setText("登录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.btn_login:
			// Only the name is trimmed; the password is sent exactly as typed, so leading or
			// trailing spaces stay part of it.
			final String name = et_username.getText().toString().trim();
			final String password = et_password.getText().toString();
			new LoginController(this).login(name, password, new Callback() {
				@Override
				public void success(final String success) {
					// This page writes the stored credentials only here, after the server has
					// accepted the login; a failed login leaves whatever was stored before
					// untouched.
					DCBD_Info.setLoginName(name);
					DCBD_Info.setLoginPassword(password);
					// 资料加载完再回主界面，"我的"页才显示用户名
					new GetUserInfoController(LoginActivity.this).getUserInfo(name, new Callback() {
						@Override
						public void success(String result) {
							// Shows the login request's message, not the profile result.
							backToMain(success);
						}

						@Override
						public void fail(String fail) {
							// A failed profile request still leaves the user logged in: the page
							// leaves with the profile error shown instead of the login message.
							backToMain(fail);
						}
					});
				}

				@Override
				public void fail(String fail) {
					// On a failed login the page stays open with both fields intact, so the user
					// can correct them and retry.
					CustomToast.showToast(LoginActivity.this, fail);
				}
			});
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}

	/**
	 * 回到主界面（注册后进入时下面可能没有主界面）
	 */
	private void backToMain(String msg) {
		CustomToast.showToast(this, msg);
		// With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task has everything above
		// it closed and is reused instead of recreated; when none exists a new one starts.
		// finish() then removes this page in either case.
		startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		finish();
	}
}
