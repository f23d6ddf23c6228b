/*
 * Registers a new account by phone number. The code button checks the phone, asks
 * VerCodeController to send a code and, only on success, starts a 60-second countdown that blocks
 * the button. The register button runs its checks in order, and the first failure shows a toast
 * and stops. It then calls RegisterController, and on success opens LoginActivity and finishes.
 * The countdown is cancelled in onDestroy.
 */
package com.obbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obbetec.base.BaseActivity;
import com.obbetec.common.CustomToast;
import com.obbetec.controller.Callback;
import com.obbetec.controller.RegisterController;
import com.obbetec.controller.VerCodeController;
import com.obbetec.util.Utils;
import com.lorvofen.R;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity implements
		OnClickListener {
	private EditText et_phonenumber;
	private EditText et_password;
	private EditText et_confirmpassword;
	private EditText et_verify;

	private Button btn_verify;
	private CheckBox cb_agreement;
	private Button btn_agreement;

	private Button btn_register;
	private Button btn_return_login;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verify:
			// Same two phone checks as registration: empty first, then Utils.isMobileNO format.
			if (TextUtils.isEmpty(et_phonenumber.getText())) {
				CustomToast.showToast(this, "请输入手机号码");
				return;
			} else if (!Utils.isMobileNO(et_phonenumber.getText().toString())) {
				CustomToast.showToast(this, "手机号码格式错误");
				return;
			}
			VerCodeController codeController = new VerCodeController(RegisterActivity.this);
			codeController.sendphone(et_phonenumber.getText().toString().trim(), new Callback() {
				@Override
				public void success(String success) {
					// The countdown starts only after the send succeeds, so a failed send leaves
					// the button usable at once.
					startTimer();
					CustomToast.showToast(RegisterActivity.this, success);					
				}
				
				@Override
				public void fail(String fail) {
					CustomToast.showToast(RegisterActivity.this, fail);					
				}
			});
			
			break;
		case R.id.btn_agreement:
			startActivity(new Intent(RegisterActivity.this,
					AgreementActivity.class));
			break;
		case R.id.btn_register:
			// Order: phone, password, confirmation, code, agreement. The first failing check
			// toasts and returns, so nothing is sent until every check passes.
			if (TextUtils.isEmpty(et_phonenumber.getText())) {
				CustomToast.showToast(this, "请输入手机号码");
				return;
			} else if (!Utils.isMobileNO(et_phonenumber.getText().toString())) {
				CustomToast.showToast(this, "手机号码格式错误");
				return;
			}
			if (TextUtils.isEmpty(et_password.getText())) {
				CustomToast.showToast(this, "请输入密码");
				return;
			} else if (et_password.getText().toString().length() < 6
					|| et_password.getText().toString().length() > 16) {
				CustomToast
				.showToast(this, "密码长度为 6~16位");
				return;
			}
			if (TextUtils.isEmpty(et_confirmpassword.getText())) {
				CustomToast.showToast(this, "请确认密码");
				return;
			} else if (!et_password.getText().toString()
					.equals(et_confirmpassword.getText().toString())) {
				CustomToast.showToast(this, "密码不一致，请重新输入");
				return;
			}
			if (TextUtils.isEmpty(et_verify.getText())) {
				CustomToast.showToast(this, "请输入验证码");
				return;
			}
			if (!cb_agreement.isChecked()) {
				CustomToast.showToast(this, "请勾选用户协议");
				return;
			}
			RegisterController registerController = new RegisterController(this);
			// The password goes as typed and the code is trimmed.
			registerController.register(et_phonenumber.getText().toString(),
					et_password.getText().toString(),
					et_verify.getText().toString().trim(),new Callback() {
						@Override
						public void success(String success) {
							CustomToast.showToast(RegisterActivity.this, success);
							// The activity finishes after opening login, so Back does not return
							// to the filled form.
							startActivity(new Intent(RegisterActivity.this,
									LoginActivity.class));
							finish();
						}
						@Override
						public void fail(String fail) {
							CustomToast.showToast(RegisterActivity.this, fail);
						}
			});
			break;
		case R.id.btn_return_login:
			startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
			finish();
			break;
		}
	}

	@Override
	public void setContentView(Bundle savedInstanceState) {
		mactivityview = minflater.inflate(R.layout.activity_register, null);
		mactivity = RegisterActivity.this;
	}

	@Override
	public void findViews() {
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirmpassword = (EditText) findViewById(R.id.et_confirmpassword);
		et_verify = (EditText) findViewById(R.id.et_verify);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		btn_agreement = (Button) findViewById(R.id.btn_agreement);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_return_login = (Button) findViewById(R.id.btn_return_login);
	}

	@Override
	public void addListener() {
		btn_verify.setOnClickListener(this);
		btn_agreement.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_return_login.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * Holds the latest countdown so onDestroy can cancel it; each startTimer call replaces it.
	 */
	private CountDownTimer countDownTimer;

	//关闭页面时停止倒计时
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null until the first successful code send has created a timer.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	//验证码时间
	protected void startTimer(){
		//倒计时 60000代表60秒，1000 代表1秒
		countDownTimer = new CountDownTimer(60000, 1000){
			@Override
			public void onTick(long millisUntilFinished) {
				btn_verify.setText("("+millisUntilFinished/1000+")重新获取");
				// The button is made unclickable on each tick; onFinish restores clickability and
				// the original label.
				btn_verify.setClickable(false);
				}
			
			@Override
			public void onFinish() {
				btn_verify.setClickable(true);
				btn_verify.setText("获取验证码");				
			}
		};
		countDownTimer.start();
	}


}
