/*
 * Collects a topic title, a body and at most one attachment, then uploads them. The attachment
 * buttons launch the system picker. onActivityResult copies the picked item to a local file
 * through CommonUtils, makes a thumbnail for videos, records the kind in mtype and previews it on
 * the matching button. sendTopic checks the text and hands everything to UpLoadTopicController,
 * finishing with RESULT_OK on success.
 */
package com.obbetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetec.activity.topicscontent.uitils.CommonUtils;
import com.obbetec.base.BaseActivity;
import com.obbetec.common.CustomToast;
import com.obbetec.controller.Callback;
import com.obbetec.controller.UpLoadTopicController;
import com.lorvofen.R;

import java.io.File;
import java.io.IOException;

/**
 * 发布话题：标题、内容，外加至多一个附件（相册图片或相册视频）
 */
public class PublishTopicsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that tell onActivityResult which picker answered.
	 */
	public static final int REQUEST_CODE_IMAGE = 1;
	public static final int REQUEST_CODE_VIDEO = 2;
	//title部分变量
	private TextView title_text;
	private RelativeLayout title_left_image;

	private EditText et_topictitle;
	private EditText et_topiccontent;
	private ImageView iv_add_image;
	private ImageView iv_add_video;
	private Button btn_senttopic;
	// 附件：1 无，2 图片，3 视频（mthumb 为其缩略图）
	private int mtype = 1;
	/**
	 * Local copy of the chosen attachment. It is null until something is picked, and each new pick
	 * replaces it.
	 */
	private File mfile;
	/**
	 * Thumbnail of a picked video. It is set to null when an image is picked.
	 */
	private File mthumb;

	@Override
	public void setContentView(Bundle savedInstanceState) {
		mactivityview = minflater.inflate(R.layout.activity_publishtopics, null);
		mactivity = this;
	}

	@Override
	public void findViews() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_left_image = (RelativeLayout) findViewById(R.id.title_left_image);
		title_left_image.setVisibility(View.VISIBLE);
		et_topictitle = (EditText) findViewById(R.id.et_topictitle);
		et_topiccontent = (EditText) findViewById(R.id.et_topiccontent);
		iv_add_image = (ImageView) findViewById(R.id.iv_add_image);
		iv_add_video = (ImageView) findViewById(R.id.iv_add_video);
		btn_senttopic = (Button) findViewById(R.id.btn_senttopic);
	}

	@Override
	public void addListener() {
		title_left_image.setOnClickListener(this);
		iv_add_image.setOnClickListener(this);
		iv_add_video.setOnClickListener(this);
		btn_senttopic.setOnClickListener(this);
	}

	@Override
	public void initData() {
		title_text.setText("发布话题");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.iv_add_image:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_IMAGE);
			break;
		case R.id.iv_add_video:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_VIDEO);
			break;
		case R.id.btn_senttopic:
			sendTopic();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or a result without a content Uri, leaves the previous attachment in
		// place.
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			if (requestCode == REQUEST_CODE_IMAGE) {
				// The last argument to copyToFile is 1 for images and 2 for videos, matching the
				// two picker requests.
				mfile = CommonUtils.copyToFile(this, data.getData(), 1);
				mthumb = null;
				mtype = 2;
			} else if (requestCode == REQUEST_CODE_VIDEO) {
				mfile = CommonUtils.copyToFile(this, data.getData(), 2);
				mthumb = CommonUtils.createVideoThumb(mfile);
				mtype = 3;
			}
		} catch (IOException e) {
			e.printStackTrace();
			CustomToast.showToast(this, "文件读取失败");
			// After a read failure the previews are left as they were.
			return;
		}
		// 新选的附件替换旧的：图片显示在图片按钮上，视频缩略图显示在视频按钮上
		iv_add_image.setImageResource(android.R.drawable.ic_menu_gallery);
		// Both buttons go back to their stock icons first, so when the kind changes the old
		// preview disappears from the other button.
		iv_add_video.setImageResource(android.R.drawable.ic_media_play);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// An inSampleSize of 4 decodes at a quarter of the width and height, so a 4000x3000 photo
		// becomes 1000x750. This keeps preview memory low.
		options.inSampleSize = 4;
		if (mtype == 2) {
			iv_add_image.setImageBitmap(BitmapFactory.decodeFile(mfile.getPath(), options));
		} else if (mthumb != null) {
			iv_add_video.setImageBitmap(BitmapFactory.decodeFile(mthumb.getPath(), options));
		}
	}

	private void sendTopic() {
		String title = et_topictitle.getText().toString().trim();
		String content = et_topiccontent.getText().toString().trim();
		// Title and body are both required after trimming. The attachment is optional; when none
		// was picked, mtype is 1 and both files are null.
		if (TextUtils.isEmpty(title)) {
			CustomToast.showToast(this, "请输入标题");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			CustomToast.showToast(this, "请输入内容");
			return;
		}
		// mtype, mfile and mthumb go up as they are; for an image mthumb is null.
		new UpLoadTopicController(this).upTopic(title, content, mtype, mfile, mthumb, new Callback() {
			@Override
			public void success(String success) {
				CustomToast.showToast(PublishTopicsActivity.this, success);
				// FragmentTopics 收到 RESULT_OK 后刷新列表
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void fail(String fail) {
				CustomToast.showToast(PublishTopicsActivity.this, fail);
			}
		});
	}
}
