/*
 * Lets the user view and edit their profile. Each onResume fills the name, sex and avatar views
 * from DCBD_Info, so values changed on other screens show up on return. Clicks on the row views
 * open the avatar or sex dialogs, start the name or password screens, or log out. The avatar takes
 * a fixed path: the camera or the gallery result comes to onActivityResult, then goes through
 * startPhotoZoom's crop into cuttingFile, then to UpLoadAvatar. That upload Base64-encodes the
 * file and, on success, stores the same string in DCBD_Info. cameraFile is set before the camera
 * launches and read back when its result arrives.
 */
package com.obbetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetec.activity.topicscontent.uitils.CommonUtils;
import com.obbetec.base.BaseActivity;
import com.obbetec.base.BaseApp;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.common.CustomDialog;
import com.obbetec.common.CustomToast;
import com.obbetec.controller.Callback;
import com.obbetec.controller.ChangeUserSexController;
import com.obbetec.controller.UpLoadAvatarController;
import com.obbetec.util.Utils;
import com.lorvofen.R;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalDataActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout title_left_image;
	private TextView title_text;

	private RelativeLayout rl_changeavatar;
	private RelativeLayout rl_changeusername;
	private RelativeLayout rl_changesex;
	private TextView tv_fullname;
	private TextView tv_changesex;
	private RelativeLayout rl_changepassword;
	private Button btn_logout;
	
	private ImageView iv_changeavatar;
	/**
	 * Created once in initData and shared by both sex choices in the dialog.
	 */
	private ChangeUserSexController changeUserSexController;


	@Override
	public void setContentView(Bundle savedInstanceState) {
		// The layout goes into the inherited mactivityview field instead of
		// Activity.setContentView, and mactivity holds this instance; both fields are inherited,
		// not declared here.
		mactivityview = minflater.inflate(R.layout.activity_personaldata, null);
		mactivity = PersonalDataActivity.this;
	}

	@Override
	public void findViews() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_left_image = (RelativeLayout) findViewById(R.id.title_left_image);
		// The left title area acts as the back control; onClick finishes the activity when it is
		// tapped.
		title_left_image.setVisibility(View.VISIBLE);

		rl_changeavatar = (RelativeLayout) findViewById(R.id.rl_changeavatar);
		rl_changeusername = (RelativeLayout) findViewById(R.id.rl_changeusername);
		tv_fullname = (TextView) findViewById(R.id.tv_fullname);
		rl_changesex = (RelativeLayout) findViewById(R.id.rl_changesex);
		rl_changepassword = (RelativeLayout) findViewById(R.id.rl_changepassword);
		btn_logout = (Button) findViewById(R.id.btn_logout);

		iv_changeavatar = (ImageView) findViewById(R.id.iv_changeavatar);
		tv_changesex = (TextView) findViewById(R.id.tv_changesex);

	}

	@Override
	public void addListener() {
		title_left_image.setOnClickListener(this);
		rl_changeavatar.setOnClickListener(this);
		rl_changeusername.setOnClickListener(this);
		rl_changesex.setOnClickListener(this);
		rl_changepassword.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		title_text.setText("个人资料");
		selected = new ArrayList<PhotoModel>();
		PhotoModel photoModel = new PhotoModel();
		photoModel.setOriginalPath("default");
		selected.add(photoModel);

		changeUserSexController = new ChangeUserSexController(this);
	}

	/**
	 * View.setBackground exists only from API 16, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed here rather than in initData so edits made in ChangeUserNameActivity appear
		// after returning.
		tv_fullname.setText(DCBD_Info.getFullName());
		tv_changesex.setText(DCBD_Info.getUserSex());

		// Only an avatar string longer than 100 characters is decoded as Base64; a shorter or
		// empty one leaves the layout's default image in place.
		if (DCBD_Info.getUserAvatar().length() > 100) {
			String str_avatar = DCBD_Info.getUserAvatar();
			Bitmap bitmap = Utils.base64ToBitmap(str_avatar);
			iv_changeavatar.setBackground(new BitmapDrawable(bitmap));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.rl_changeavatar:
			showChooseIMG_WAYDialog();
			break;
		case R.id.rl_changeusername:
			startActivity(new Intent(PersonalDataActivity.this,
					ChangeUserNameActivity.class));
			break;
		case R.id.rl_changesex:
			showChooseSEX_Dialog();
			break;
		case R.id.rl_changepassword:
			startActivity(new Intent(PersonalDataActivity.this,
					ChangePasswordActivity.class));
			break;
		case R.id.btn_logout:
			// Logout clears the stored login password, opens MainActivity, then calls
			// mBaseApp.exit().
			DCBD_Info.setLoginPassword("");
			startActivity(new Intent(PersonalDataActivity.this,
					MainActivity.class));
			mBaseApp.exit();
			break;
		}
	}

	private void showChooseSEX_Dialog() {
		final CustomDialog dialog_choose_sex = new CustomDialog(this);
		dialog_choose_sex.setContentView(R.layout.dialog_choose_sex);
		// Touching outside, tapping other_view or tapping dialog_cancel all just cancel the
		// dialog; no request is made.
		dialog_choose_sex.setCanceledOnTouchOutside(true);
		dialog_choose_sex.findViewById(R.id.other_view).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_sex.cancel();
					}
				});
		dialog_choose_sex.findViewById(R.id.dialog_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_sex.cancel();
					}
				});

		dialog_choose_sex.findViewById(R.id.choose_man).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog closes before the request. DCBD_Info and the label change
						// only in success, so a failure leaves the shown sex unchanged and toasts
						// the server message.
						dialog_choose_sex.cancel();
						changeUserSexController.changeSex(
								DCBD_Info.getLoginName(), "1",
								new Callback() {
									@Override
									public void success(String success) {
										tv_changesex.setText("男");
										DCBD_Info.setUserSex("男");
									}

									@Override
									public void fail(String fail) {
										CustomToast.showToast(
												PersonalDataActivity.this, fail);
									}
								});
					}
				});
		dialog_choose_sex.findViewById(R.id.choose_women).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_sex.cancel();
						// "2" is the server's code for 女 ("1" is 男).
						changeUserSexController.changeSex(
								DCBD_Info.getLoginName(), "2",
								new Callback() {
									@Override
									public void success(String success) {
										tv_changesex.setText("女");
										DCBD_Info.setUserSex("女");
									}

									@Override
									public void fail(String fail) {
										CustomToast.showToast(
												PersonalDataActivity.this, fail);
									}
								});
					}
				});
		dialog_choose_sex.show();
	}

	private void showChooseIMG_WAYDialog() {

		final Dialog dialog_choose_img_way = new CustomDialog(
				PersonalDataActivity.this);
		dialog_choose_img_way.setContentView(R.layout.dialog_choose_img);
		dialog_choose_img_way.findViewById(R.id.other_view)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_img_way.cancel();
					}
				});

		dialog_choose_img_way.findViewById(R.id.dialog_cancel)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_img_way.cancel();
					}
				});

		dialog_choose_img_way.findViewById(R.id.choose_by_camera)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The isShowing check avoids cancelling a dialog that is already gone
						// before the picker launches.
						if (dialog_choose_img_way.isShowing()) {
							dialog_choose_img_way.cancel();
						}
						selectPicFromCamera();
					}
				});

		dialog_choose_img_way.findViewById(R.id.choose_by_local)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog_choose_img_way.isShowing()) {
							dialog_choose_img_way.cancel();
						}
						selectPicFromLocal();
					}
				});
		dialog_choose_img_way.show();
	}

	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * The request codes 18, 19 and 1003 differ, so onActivityResult can tell the camera, gallery
	 * and crop results apart.
	 */
	private static final int PHOTO_RESOULT = 1003;

	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL = 19;

	public void selectPicFromCamera() {
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(
					R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
			return;
		}

		// The name carries the current milliseconds, e.g. "image" + millis + ".png", so each
		// capture gets a new file. The field keeps it for onActivityResult, and mkdirs makes sure
		// the camera app has a folder to write into.
		cameraFile = new File(Utils.getFileAddress(1), "image"
				+ System.currentTimeMillis() + ".png");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}

	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(IMAGE_UNSPECIFIED);

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	private File cameraFile;

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely, so no crop or upload starts.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA: // 拍照后裁剪
				// The file is checked because the camera may report OK without having written it.
				if (cameraFile != null && cameraFile.exists()) {
					Uri selectedImage = Uri.fromFile(cameraFile);
					startPhotoZoom(selectedImage);
				}
				break;
			case REQUEST_CODE_LOCAL: // 选择本地图片后裁剪
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						startPhotoZoom(selectedImage);
					}
				}
				break;
			case PHOTO_RESOULT:
				// The crop writes to cuttingFile (EXTRA_OUTPUT), so data may come back without
				// extras or as null; the cropped image is read from that file.
				if (cuttingFile.exists()) {
					UpLoadAvatar(cuttingFile);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One fixed file name in the same directory as camera shots, so each crop overwrites the last.
	 * cuttingUri is built from it once, when the activity is constructed.
	 */
	private File cuttingFile = new File( Utils.getFileAddress(1), "dcbdavart.jpg");
	private Uri cuttingUri = Uri.fromFile(cuttingFile);
	/**
	 * 以下是截图
	 * */
	public void startPhotoZoom(Uri uri) {
		// Sends the image to the system crop action with a 1:1 aspect ratio and a 200x200 output.
		// The result is written to cuttingUri and comes back under PHOTO_RESOULT, where the file
		// is uploaded.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cuttingUri);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	private void UpLoadAvatar(final File avarterfile) {
		// The file is encoded once. That same string is uploaded, saved to DCBD_Info and decoded
		// for display, so the shown avatar matches what was sent.
		final String avarterstring = Utils.fileToBase64(avarterfile);
		UpLoadAvatarController upLoadAvatarController = new UpLoadAvatarController(
				this);
		upLoadAvatarController.upLoadAvatar(
				avarterstring, avarterfile,//本地图片Base；本地图片file
				new Callback() {
					@SuppressLint("NewApi")
					@Override
					public void success(String success) {
						DCBD_Info.setUserAvatar(avarterstring);
						Bitmap bitmap = Utils.base64ToBitmap(avarterstring);
						iv_changeavatar.setBackground(new BitmapDrawable(bitmap));
						CustomToast.showToast(PersonalDataActivity.this, success);
						// Both callbacks delete the cropped file, so it is not kept after an
						// upload attempt whatever the result.
						Utils.deleteFile(avarterfile);
						Utils.deleteFile(new File(str_choosed_img));
					}

					@Override
					public void fail(String fail) {
						CustomToast.showToast(PersonalDataActivity.this, fail);
						Utils.deleteFile(avarterfile);
						Utils.deleteFile(new File(str_choosed_img));
					}
				});
	}

	private List<PhotoModel> selected;
	private final int MAX_PHOTOS = 1;

	private final int SELECT_IMAGE_CODE = 1001;

	private String str_choosed_img = "";

}
