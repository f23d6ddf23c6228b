/*
 * Builds the profile tab: it inflates fragment_me, wires five clickable rows, and in onResume
 * refreshes the name, avatar and version label from the login state in BaseApp.dcbd_info. A tap
 * opens another activity, runs the share flow or runs a version check. If the user is logged out
 * and taps a row that needs login, MainActivity's shared login dialog is shown instead. The share
 * flow first calls ShareController with a platform code, and it shares through the chosen platform
 * only when that call succeeds. The version check shows the update dialog built once in initData,
 * and that dialog's confirm button starts UpdateAppService.
 */
package com.obbetec.activity.mainfragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetec.activity.AboutUsActivity;
import com.obbetec.activity.MainActivity;
import com.obbetec.activity.PersonalDataActivity;
import com.obbetec.activity.SettingActivity;
import com.obbetec.base.BaseApp;
import com.obbetec.base.BaseFragment;
import com.obbetec.common.CustomToast;
import com.obbetec.controller.Callback;
import com.obbetec.controller.CheckversionController;
import com.obbetec.controller.ShareController;
import com.obbetec.service.UpdateAppService;
import com.obbetec.util.Utils;
import com.lorvofen.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class FragmentMe extends BaseFragment implements View.OnClickListener {
	private TextView tv_fullname;
	private TextView title_text;
	private RelativeLayout rl_me_mymessage, rl_setting, rl_share, rl_checkuodate, rl_aboutus;
	private TextView tv_versionname;
	/**
	 * Created once in initData and reused on every check; view_checkVersion becomes its content
	 * only after each show.
	 */
	private AlertDialog checkVersionDialog;
	private View view_checkVersion;
	private Button btn_checklogin_ok;
	private Button btn_checklogin_cancle;
	private ImageView iv_me_avatar;

	@Override
	protected void setConvertView() {
		mfragmentview = mfragmentinflater.inflate(R.layout.fragment_me, null);
	}

	@Override
	protected void findViewById() {
		// setListener, initData and onResume use the views bound here, so this binding has to run
		// before them.
		title_text = (TextView) mfragmentview.findViewById(R.id.title_text);
		tv_fullname = (TextView) mfragmentview.findViewById(R.id.tv_fullname);
		rl_me_mymessage = (RelativeLayout) mfragmentview.findViewById(R.id.rl_me_mymessage);
		rl_setting = (RelativeLayout) mfragmentview.findViewById(R.id.rl_setting);
		rl_share = (RelativeLayout) mfragmentview.findViewById(R.id.rl_share);
		rl_checkuodate = (RelativeLayout) mfragmentview.findViewById(R.id.rl_checkuodate);
		tv_versionname = (TextView) mfragmentview.findViewById(R.id.tv_versionname);
		rl_aboutus = (RelativeLayout) mfragmentview.findViewById(R.id.rl_aboutus);
		iv_me_avatar = (ImageView) mfragmentview.findViewById(R.id.iv_me_avatar);
	}

	@Override
	protected void setListener() {
		rl_me_mymessage.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_checkuodate.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		title_text.setText("我的");

		// One dialog serves every version check; tapping outside it cancels it, just as the cancel
		// button does.
		this.checkVersionDialog = new AlertDialog.Builder(getActivity()).create();
		this.checkVersionDialog.setCanceledOnTouchOutside(true);
		view_checkVersion = mfragmentinflater.inflate(R.layout.dialog_warning, null);
		((TextView) view_checkVersion.findViewById(R.id.tv_waringmsg)).setText("发现新版本,建议立即更新使用.");
		view_checkVersion.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkVersionDialog.isShowing())
					checkVersionDialog.cancel();
			}
		});
		view_checkVersion.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons close the dialog only if it is open; only the confirm button then
				// starts UpdateAppService, so cancelling never starts an update.
				if (checkVersionDialog.isShowing())
					checkVersionDialog.cancel();
				// 开始更新
				Intent updateIntent = new Intent(getActivity(), UpdateAppService.class);
				getActivity().startService(updateIntent);

			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from login or personal data shows the current name,
		// avatar and version.
		tv_versionname.setText("v " + Utils.getVersionName(getActivity()));
		if (Utils.islogin()) {
			// The avatar is decoded only when the stored string is longer than 100 characters; a
			// shorter value leaves the current background unchanged.
			if (BaseApp.dcbd_info.getUserAvatar().length() > 100) {	
				iv_me_avatar.setBackground(new BitmapDrawable(Utils.base64ToBitmap(BaseApp.dcbd_info.getUserAvatar())));
				
			}
			tv_fullname.setText(BaseApp.dcbd_info.getFullName());
		} else {
			tv_fullname.setText("请登录");
			// Logged out: the placeholder text and the default avatar replace any avatar shown
			// earlier.
			iv_me_avatar.setBackground(getResources().getDrawable(R.drawable.image_default_avatar));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_me_mymessage:
			// 我的信息
			if (Utils.islogin()) {
				startActivity(new Intent(getActivity(), PersonalDataActivity.class));
			} else {
				// Logged-out users get the login dialog owned by MainActivity instead of the
				// personal data screen.
				MainActivity.checkloginDialog.show();
			}
			break;
		case R.id.rl_setting:
			// 设置
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.rl_share:
			// 分享
			if (Utils.islogin()) {
				new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
						.setShareboardclickCallback(new ShareBoardlistener() {

							@Override
							public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA platform) {
								// Maps the platform picked on the share board to a code for
								// ShareController: WEIXIN_CIRCLE 1, WEIXIN 2, QQ 3, QZONE 4, and
								// any other platform keeps 3. For example, picking QZONE sends 4.
								int type = 3;
								if (platform == SHARE_MEDIA.QQ)
									type = 3;
								else if (platform == SHARE_MEDIA.QZONE)
									type = 4;
								else if (platform == SHARE_MEDIA.WEIXIN)
									type = 2;
								else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE)
									type = 1;

								new ShareController(getActivity()).share(type, new Callback() {

									@Override
									public void success(String success) {
										// The platform share runs only after the controller
										// reports success; the platform parameter is final so this
										// nested callback can reach it.
										new ShareAction(getActivity()).setPlatform(platform).withText("堵车宝典")
												.withTargetUrl("http://www.app-download.example/download.jsp").withTitle("堵车宝典")
												.withMedia(new UMImage(getActivity(), R.drawable.ic_launcher)).share();
									}

									@Override
									public void fail(String fail) {
										// On failure the controller's message is shown and nothing
										// is shared.
										CustomToast.showToast(getActivity(), fail);
									}
								});

							}
						}).open();
			} else {
				MainActivity.checkloginDialog.show();
			}
			break;
		case R.id.rl_checkuodate:
			// 检查更新
			mcheckUpdateApp();
			break;
		case R.id.rl_aboutus:
			// 关于我们
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		default:
			break;
		}
	}

	private void mcheckUpdateApp() {
		// The activity is captured when the check starts, so the failure toast uses that activity
		// rather than calling getActivity() again when the callback arrives.
		final FragmentActivity mactivity = getActivity();
		new CheckversionController(getActivity()).beginCheckVersion(new CheckversionController.CheckversionCallback() {

			@Override
			public void success(String success) {
				showCheckVersionDialog();
			}

			@Override
			public void fail(String fail) {
				CustomToast.showToast(mactivity, fail);
			}
		});
	}

	public void showCheckVersionDialog() {
		// The guard stops a second result from showing the dialog twice.
		if (!checkVersionDialog.isShowing()) {
			checkVersionDialog.show();
			// The custom view is set after show(), which replaces the alert's default content in
			// its window.
			checkVersionDialog.getWindow().setContentView(view_checkVersion);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also handed to UMShareAPI, so the share library receives results from
		// the activities it opened.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
	}
}
