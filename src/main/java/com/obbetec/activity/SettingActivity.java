/*
 * Settings screen that shows five preferences held in the static DCBD_Info store and lets the user
 * change each one through a small pop-up chooser. The BaseActivity hook overrides inflate the
 * layout into mactivityview, bind the views, register this activity as the single click listener
 * and set the title. onResume copies every stored value into its label. Each chooser writes the
 * picked value to DCBD_Info and sets the matching label itself, so the screen updates at once
 * without waiting for another resume. The two timing rows share one dialog and are told apart by
 * an int tag.
 */
package com.obbetec.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetec.base.BaseActivity;
import com.obbetec.base.BaseApp;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.common.CustomDialog;
import com.lorvofen.R;

public class SettingActivity extends BaseActivity implements OnClickListener {
	private TextView title_text, tv_refesh_onlineuser_time,
			tv_broadcast_interval_time, tv_tts_role, tv_navimode,
			tv_speakspeed;
	private RelativeLayout title_left_image, rl_refesh_onlineuser,
			rl_broadcast_interval, rl_navimode, rl_tts_role, rl_speakspeed;

	/**
	 * Tags passed to showChooseTIME_Dialog to pick which interval a choice updates. Only the fact
	 * that the two values differ matters; if they were equal, every choice would go to the
	 * online-user interval.
	 */
	private static int REFESHONLINEUSERTIMETYPE = 0;
	private static int BROADCASTINTERVALTIMETYPE = 1;

	@Override
	public void setContentView(Bundle savedInstanceState) {
		// findViews looks up most rows inside mactivityview, so this inflation must happen before
		// findViews runs or those lookups would fail.
		mactivityview = minflater.inflate(R.layout.activity_setting, null);
		mactivity = this;
	}

	@Override
	public void findViews() {
		// The title views are looked up through the activity's own findViewById rather than
		// mactivityview, so they must already be in the window's hierarchy when findViews runs.
		title_text = (TextView) findViewById(R.id.title_text);
		title_left_image = (RelativeLayout) findViewById(R.id.title_left_image);
		// Shown back button; its click finishes the activity in onClick.
		title_left_image.setVisibility(View.VISIBLE);
		rl_refesh_onlineuser = (RelativeLayout) mactivityview
				.findViewById(R.id.rl_refesh_onlineuser);
		rl_broadcast_interval = (RelativeLayout) mactivityview
				.findViewById(R.id.rl_broadcast_interval);
		rl_navimode = (RelativeLayout) mactivityview
				.findViewById(R.id.rl_navimode);
		tv_refesh_onlineuser_time = (TextView) mactivityview
				.findViewById(R.id.tv_refesh_onlineuser_time);
		tv_broadcast_interval_time = (TextView) mactivityview
				.findViewById(R.id.tv_broadcast_interval_time);

		rl_tts_role = (RelativeLayout) mactivityview
				.findViewById(R.id.rl_tts_role);
		tv_tts_role = (TextView) mactivityview.findViewById(R.id.tv_tts_role);

		tv_navimode = (TextView) mactivityview.findViewById(R.id.tv_navimode);

		rl_speakspeed = (RelativeLayout) mactivityview
				.findViewById(R.id.rl_speakspeed);
		tv_speakspeed = (TextView) mactivityview
				.findViewById(R.id.tv_speakspeed);

	}

	@Override
	public void addListener() {
		title_left_image.setOnClickListener(this);
		rl_refesh_onlineuser.setOnClickListener(this);
		rl_broadcast_interval.setOnClickListener(this);
		rl_navimode.setOnClickListener(this);
		rl_tts_role.setOnClickListener(this);
		rl_speakspeed.setOnClickListener(this);

	}

	@Override
	public void initData() {
		title_text.setText("设置");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so values changed while the screen was away are shown again. The
		// stored minute count is turned into text and the "分钟" unit is appended, e.g. 3 becomes
		// "3分钟".
		tv_refesh_onlineuser_time.setText(String
				.valueOf(DCBD_Info.getRefreshOnlineUserInterval()) + "分钟");
		tv_broadcast_interval_time.setText(String
				.valueOf(DCBD_Info.getRefreshStateOfRoadsInterval()) + "分钟");
		// Calling equals on the literal means a null role falls through to the else branch. Only
		// "xiaoyan" shows the female label; any other stored value, including "xiaoyu", shows the
		// male one.
		if ("xiaoyan".equals(DCBD_Info.getTtsrole())) {
			tv_tts_role.setText("女声");
		} else {
			tv_tts_role.setText("男声");
		}
		// Navigation mode and speech speed are stored as their display text, so they are shown
		// unchanged.
		tv_navimode.setText(DCBD_Info.getNavimode());
		tv_speakspeed.setText(DCBD_Info.getSpeakspeed());
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id; any id not listed is ignored.
		switch (v.getId()) {
		case R.id.rl_refesh_onlineuser:

			// Both timing rows open the same dialog; the tag decides which interval the choice is
			// written to.
			showChooseTIME_Dialog(REFESHONLINEUSERTIMETYPE);
			break;
		case R.id.rl_broadcast_interval:
			showChooseTIME_Dialog(BROADCASTINTERVALTIMETYPE);
			break;
		case R.id.rl_tts_role:
			showChooseTTS_role_Dialog();
			break;
		case R.id.rl_navimode:
			showChoose_navimode_Dialog();
			break;
		case R.id.rl_speakspeed:
			showChoose_speakspeed_Dialog();
			break;
		case R.id.title_left_image:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a fresh dialog on each call with three choices, 1, 3 or 5 minutes. Each choice saves
	 * the minute count as a string and sets the label. For example, type BROADCASTINTERVALTIMETYPE
	 * with choose_time_two sets the label to "3分钟" and calls setRefreshStateOfRoadsInterval("3").
	 */
	private void showChooseTIME_Dialog(final int type) {

		final CustomDialog dialog_choose_time = new CustomDialog(
				SettingActivity.this);
		dialog_choose_time.setContentView(R.layout.dialog_choose_time);

		// Touching outside, tapping other_view or pressing dialog_cancel all close the dialog
		// without saving anything.
		dialog_choose_time.setCanceledOnTouchOutside(true);

		dialog_choose_time.findViewById(R.id.other_view).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_choose_time.cancel();
					}
				});
		dialog_choose_time.findViewById(R.id.dialog_cancel)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_choose_time.cancel();
					}
				});

		dialog_choose_time.findViewById(R.id.choose_time_one).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is closed first; the label and stored value are written
						// afterwards in the same click.
						dialog_choose_time.cancel();
						// A type matching neither tag only closes the dialog and changes nothing.
						if (type == REFESHONLINEUSERTIMETYPE) {

							tv_refesh_onlineuser_time.setText("1" + "分钟");
							DCBD_Info.setRefreshOnlineUserInterval("1");
						} else if (type == BROADCASTINTERVALTIMETYPE) {
							tv_broadcast_interval_time.setText("1" + "分钟");
							DCBD_Info.setRefreshStateOfRoadsInterval("1");
						}

					}
				});

		dialog_choose_time.findViewById(R.id.choose_time_two)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_time.cancel();
						if (type == REFESHONLINEUSERTIMETYPE) {

							tv_refesh_onlineuser_time.setText("3" + "分钟");
							DCBD_Info.setRefreshOnlineUserInterval("3");
						} else if (type == BROADCASTINTERVALTIMETYPE) {
							tv_broadcast_interval_time.setText("3" + "分钟");
							DCBD_Info.setRefreshStateOfRoadsInterval("3");
						}
					}
				});

		dialog_choose_time.findViewById(R.id.choose_time_five)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_time.cancel();
						if (type == REFESHONLINEUSERTIMETYPE) {

							tv_refesh_onlineuser_time.setText("5" + "分钟");
							DCBD_Info.setRefreshOnlineUserInterval("5");
						} else if (type == BROADCASTINTERVALTIMETYPE) {
							tv_broadcast_interval_time.setText("5" + "分钟");
							DCBD_Info.setRefreshStateOfRoadsInterval("5");
						}

					}
				});
		// The dialog was just created, so it is not yet showing and this shows it.
		if (!dialog_choose_time.isShowing()) {
			dialog_choose_time.show();
		}

	}

	/**
	 * Voice chooser: the male option stores "xiaoyu" and the female option stores "xiaoyan". These
	 * must match what onResume tests, or the label would be wrong after the next resume.
	 */
	private void showChooseTTS_role_Dialog() {

		final CustomDialog dialog_choose_TTS_role = new CustomDialog(
				SettingActivity.this);
		dialog_choose_TTS_role.setContentView(R.layout.dialog_choose_tts_role);

		dialog_choose_TTS_role.setCanceledOnTouchOutside(true);

		dialog_choose_TTS_role.findViewById(R.id.other_view).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_choose_TTS_role.cancel();
					}
				});
		dialog_choose_TTS_role.findViewById(R.id.dialog_cancel)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_choose_TTS_role.cancel();
					}
				});

		dialog_choose_TTS_role.findViewById(R.id.choose_ttsman).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_TTS_role.cancel();
						// The store is written before the label here, the reverse of the timing
						// dialog; the order has no effect because both run in the same click.
						DCBD_Info.setTtsrole("xiaoyu");
						tv_tts_role.setText("男声");

					}
				});

		dialog_choose_TTS_role.findViewById(R.id.choose_ttswomen)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_TTS_role.cancel();
						DCBD_Info.setTtsrole("xiaoyan");
						tv_tts_role.setText("女声");
					}
				});

		if (!dialog_choose_TTS_role.isShowing()) {
			dialog_choose_TTS_role.show();
		}

	}

	/**
	 * Navigation-mode chooser with two options. The stored value is the display text itself, which
	 * onResume shows as is, so the two must stay identical.
	 */
	private void showChoose_navimode_Dialog() {

		final CustomDialog dialog_choose_navimode = new CustomDialog(
				SettingActivity.this);
		dialog_choose_navimode.setContentView(R.layout.dialog_choose_navimode);

		dialog_choose_navimode.setCanceledOnTouchOutside(true);

		dialog_choose_navimode.findViewById(R.id.other_view).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_choose_navimode.cancel();
					}
				});
		dialog_choose_navimode.findViewById(R.id.dialog_cancel)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_choose_navimode.cancel();
					}
				});

		dialog_choose_navimode.findViewById(R.id.choose_detail).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_navimode.cancel();
						// Saving and labelling with the same literal keeps the label in line with
						// what onResume will show later.
						DCBD_Info.setNavimode("详细播报");
						tv_navimode.setText("详细播报");

					}
				});

		dialog_choose_navimode.findViewById(R.id.choose_concise)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_navimode.cancel();
						DCBD_Info.setNavimode("简洁播报");
						tv_navimode.setText("简洁播报");
					}
				});

		if (!dialog_choose_navimode.isShowing()) {
			dialog_choose_navimode.show();
		}

	}
	
	/**
	 * Stores one of three speed labels as display text.
	 */
	private void showChoose_speakspeed_Dialog() {

		// Built anew on each call like the other choosers. Cancel, other_view and touching outside
		// dismiss it without saving.
		final CustomDialog dialog_choose_speakspeed = new CustomDialog(
				SettingActivity.this);
		dialog_choose_speakspeed.setContentView(R.layout.dialog_choose_speakspeed);

		dialog_choose_speakspeed.setCanceledOnTouchOutside(true);

		dialog_choose_speakspeed.findViewById(R.id.other_view).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_choose_speakspeed.cancel();
					}
				});
		dialog_choose_speakspeed.findViewById(R.id.dialog_cancel)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_choose_speakspeed.cancel();
					}
				});

		dialog_choose_speakspeed.findViewById(R.id.choose_slow).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_speakspeed.cancel();
						// Each of the three options passes the same literal to the store and the
						// label, so a later onResume shows exactly this text.
						DCBD_Info.setSpeakspeed("较慢语速");
						tv_speakspeed.setText("较慢语速");

					}
				});

		dialog_choose_speakspeed.findViewById(R.id.choose_nor)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_choose_speakspeed.cancel();
						DCBD_Info.setSpeakspeed("正常语速");
						tv_speakspeed.setText("正常语速");
					}
				});
		
		// Third option, wired the same way as the other two.
		dialog_choose_speakspeed.findViewById(R.id.choose_fast)
		.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_choose_speakspeed.cancel();
				DCBD_Info.setSpeakspeed("较快语速");
				tv_speakspeed.setText("较快语速");
			}
		});

		// Shows the newly built dialog; it was created in this call, so it is not yet showing.
		if (!dialog_choose_speakspeed.isShowing()) {
			dialog_choose_speakspeed.show();
		}

	}

}
