/*
 * Lets the user type a new nickname and save it from the right title area. The trimmed text is
 * sent through ChangeUserNameController for the current login name. On success the same trimmed
 * text goes into DCBD_Info as the full name and the screen closes; on failure only a toast shows.
 * The back area closes without saving.
 */
package com.obbetec.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetec.base.BaseActivity;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.common.CustomToast;
import com.obbetec.common.xlistview.XListView;
import com.obbetec.controller.Callback;
import com.obbetec.controller.ChangeUserNameController;
import com.lorvofen.R;

/**
 * 修改昵称
 */
public class ChangeUserNameActivity extends BaseActivity implements View.OnClickListener {
	//title部分变量
	private TextView title_text;
	private RelativeLayout title_left_image;
	private View title_left_text;
	private XListView xlistview;
	private EditText et_changeusername;//昵称编辑框
	private RelativeLayout title_right_text;
	private TextView tv_title_right_text;

	@Override
	public void setContentView(Bundle savedInstanceState) {
		mactivityview = minflater.inflate(R.layout.activity_changeusername, null);
		mactivity=this;
	}

	@Override
	public void findViews() {
		//指定id
		title_text = (TextView) findViewById(R.id.title_text);
		title_left_image = (RelativeLayout) findViewById(R.id.title_left_image);
		title_left_image.setVisibility(View.VISIBLE);
		et_changeusername = (EditText) findViewById(R.id.et_changeusername);
		title_right_text = (RelativeLayout) findViewById(R.id.title_right_text);
		tv_title_right_text = (TextView) findViewById(R.id.tv_title_right_text);
		title_right_text.setVisibility(View.VISIBLE);
	}

	@Override
	public void addListener() {
		title_left_image.setOnClickListener(this);
		title_right_text.setOnClickListener(this);
	}

	@Override
	public void initData() {
		title_text.setText("修改昵称");
		// The right title area acts as the save button through this text; findViews has already
		// made it visible.
		tv_title_right_text.setText("保存");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//回退
		case R.id.title_left_image:
			finish();
			break;
		//保存
		case R.id.title_right_text:
			// Whitespace-only input counts as empty, since the name is sent trimmed.
			if (TextUtils.isEmpty(et_changeusername.getText().toString().trim())) {
				CustomToast.showToast(this, "请输入用户名");
			} else {
				ChangeUserNameController changeUserNameController = new ChangeUserNameController(ChangeUserNameActivity.this);
				// Input "  ab " is sent as "ab".
				changeUserNameController.changeusername(DCBD_Info.getLoginName(), et_changeusername.getText().toString().trim(), new Callback() {
					
					@Override
					public void success(String success) {
						//修改成功，保存到单例中
						CustomToast.showToast(ChangeUserNameActivity.this, success);
						// The field is read again when the reply arrives instead of being captured
						// at the tap, so whatever the field holds at that moment is what gets
						// stored.
						DCBD_Info.setFullName(et_changeusername.getText().toString().trim());
						finish();
					}
					
					@Override
					public void fail(String fail) {
						//如果出现异常，则提示error信息
						CustomToast.showToast(ChangeUserNameActivity.this, fail);
					}
				});
			}
			break;
		}
	}

}
