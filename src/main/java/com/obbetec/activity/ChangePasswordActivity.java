/*
 * Checks the old, new and confirm password fields in a fixed order and, only when every check
 * passes, calls ChangePasswordController.changepassword for the current login name. Success shows
 * the returned message and closes the screen; failure shows it and leaves the fields as they are.
 * The checks form an else-if chain, so each tap shows at most one toast, for the first field that
 * fails.
 */
package com.obbetec.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetec.base.BaseActivity;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.common.CustomToast;
import com.obbetec.controller.Callback;
import com.obbetec.controller.ChangePasswordController;
import com.lorvofen.R;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	//title部分变量
	private TextView title_text;
	private RelativeLayout title_left_image;
	private EditText et_oldpassword;
	private EditText et_newpassword;
	private EditText et_confirmpassword;
	private Button btn_changepasswor;

	@Override
	public void setContentView(Bundle savedInstanceState) {
		mactivityview = minflater.inflate(R.layout.activity_changepassword, null);
		mactivity=this;
	}

	@Override
	public void findViews() {
		//指定id
		title_text = (TextView) findViewById(R.id.title_text);
		title_left_image = (RelativeLayout) findViewById(R.id.title_left_image);
		title_left_image.setVisibility(View.VISIBLE);
		et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		et_confirmpassword = (EditText) findViewById(R.id.et_confirmpassword);
		btn_changepasswor = (Button) findViewById(R.id.btn_changepasswor);
	}

	@Override
	public void addListener() {
		title_left_image.setOnClickListener(this);
		btn_changepasswor.setOnClickListener(this);
	}

	@Override
	public void initData() {
		//设置初始值
		title_text.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_changepasswor:
			// TextUtils.isEmpty only catches zero length, so a field of spaces passes here and is
			// then judged by the length check.
			if (TextUtils.isEmpty(et_oldpassword.getText())) {
				CustomToast.showToast(ChangePasswordActivity.this, "请输入旧密码");
			} else if (et_oldpassword.getText().toString().length()<6 || et_oldpassword.getText().toString().length()>16) {
				CustomToast.showToast(ChangePasswordActivity.this, "旧密码长度为 6~16位");
			} else if (TextUtils.isEmpty(et_newpassword.getText())) {
				CustomToast.showToast(ChangePasswordActivity.this, "请输入新密码");
			} else if (et_newpassword.getText().toString().length()<6 || et_newpassword.getText().toString().length()>16) {
				CustomToast.showToast(ChangePasswordActivity.this, "新密码长度为 6~16位");
			} else if (TextUtils.isEmpty(et_confirmpassword.getText())) {
				CustomToast.showToast(ChangePasswordActivity.this, "请输入确认密码");
			} else if (!(et_newpassword.getText().toString().equals(et_confirmpassword.getText().toString().trim()))) {
				CustomToast.showToast(ChangePasswordActivity.this, "新密码不一致，请重新输入");
			} else {
				// Each valid tap builds a new controller and calls changepassword again; nothing
				// here disables the button while a reply is pending.
				ChangePasswordController controller = new ChangePasswordController(ChangePasswordActivity.this);
				// Old and new passwords are sent as typed and checked, as login and register send them.
				controller.changepassword(DCBD_Info.getLoginName(), et_oldpassword.getText().toString(), et_newpassword.getText().toString(), new Callback() {
					
					@Override
					public void success(String success) {
						//成功则提示，并退回上一页
						CustomToast.showToast(ChangePasswordActivity.this, success);
						finish();
					}
					
					@Override
					public void fail(String fail) {
						//如果出现异常，则提示error信息
						CustomToast.showToast(ChangePasswordActivity.this, fail);
					}
				});
			}
			break;
		case R.id.title_left_image:
			finish();
			break;
		}
	}
}
