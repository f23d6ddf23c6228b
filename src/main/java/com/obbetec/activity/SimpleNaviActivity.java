/*
 * Runs GPS navigation on the navi view and keeps the static fields on TTSController up to date:
 * current and destination coordinates, heading and the latest traffic message. onCreate registers
 * this activity and the TTS controller as listeners on the shared navigation engine. It fills the
 * coordinates from the launching intent and the app's last known position, then schedules a
 * repeating refresh runnable. From its second run on, the runnable sends those coordinates and the
 * heading to a traffic-message request, and a successful reply replaces TTSController.trafficmsg.
 * Navigation and speech start in onResume and stop in onPause; onDestroy detaches the listener,
 * clears the shared message and heading and cancels the refresh.
 */
package com.obbetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.obbetec.base.BaseApp;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.controller.GetOnNaviTrafficMsgController;
import com.obbetec.util.TTSController;
import com.obbetec.util.Utils;
import com.lorvofen.R;

/**
 * 基础导航页面
 * 
 */
public class SimpleNaviActivity extends Activity implements
		AMapNaviListener, AMapNaviViewListener {
	/**
	 * Process-wide engine from AMapNavi.getInstance; both this activity and mTtsManager are
	 * registered on it as navigation listeners.
	 */
	private AMapNavi mAMapNavi;
	private AMapNaviView mAMapNaviView;
	private TTSController mTtsManager;

	/**
	 * Created lazily by showCheckGPSDialog, so it stays null until GPS has been found off at least
	 * once; onKeyDown therefore checks for null before using it.
	 */
	private AlertDialog mAlertDialoggps;
	
	private Button btn_gps_cancle;
	private Button btn_gps_ok;
	private CheckBox cb_gps_remember;
	/**
	 * Inflated once in onCreate and reused each time the GPS dialog is shown; the checkbox and
	 * cancel button are hidden, leaving only the button that opens location settings.
	 */
	private View view_check_gps;
	private Handler refreshnavihandler=new Handler();
	/**
	 * Makes the first run of the runnable a no-op, so the first traffic request goes out two
	 * intervals after onCreate.
	 */
	private boolean isfirsttime=true;
	/**
	 * Runs QueryNavi, then reposts itself; the interval setting is in minutes, so a setting of "5"
	 * gives 60000*5 = 300000 ms, and a non-numeric setting makes parseInt throw.
	 */
	private Runnable refreshnavirunnable = new Runnable() {
		@Override
		public void run() {
			QueryNavi();
			// 刷新间隔以分钟为单位。
			refreshnavihandler.postDelayed(this,60000*Integer.parseInt(BaseApp.getInstance().dcbd_info.getRefreshStateOfRoadsInterval()));
		}
	};
	
	/**
	 * Sends a request only when none of the four coordinate strings is empty; a failed request
	 * leaves the previous trafficmsg in place.
	 */
	public void QueryNavi(){
		if(isfirsttime){
			isfirsttime=false;
		}else if(!"".equals(TTSController.mlat)&&
				!"".equals(TTSController.mlong)&&
				!"".equals(TTSController.dlat)&&
				!"".equals(TTSController.dlong)){
			new GetOnNaviTrafficMsgController(this).getTrafficMsg(TTSController.mlat
					,TTSController.mlong
					,TTSController.dlat
					,TTSController.dlong
					,TTSController.mNaviDirection
					,new GetOnNaviTrafficMsgController.TrafficMsgCallback() {
						
						@Override
						public void success(String success) {
							TTSController.trafficmsg=success;
						}
						
						@Override
						public void fail(String fail) {
							
						}
					});
		}
		
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_navi);
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		mAMapNaviView.onCreate(savedInstanceState);
		mTtsManager = TTSController.getInstance(getApplicationContext());
		
		TTSController.ttsisfirstspeak=true;
		
		mAMapNavi = AMapNavi.getInstance(getApplicationContext());
		// Both listeners receive callbacks from the same engine: this activity records position
		// and heading, and mTtsManager gets the same events.
		mAMapNavi.setAMapNaviListener(this);
		mAMapNaviView.setAMapNaviViewListener(this);
		mAMapNavi.setAMapNaviListener(mTtsManager);
		
		//接收目的纬度。
		TTSController.dlat=getIntent().getStringExtra("poiResultLatitude");
		//接收目的经度。
		TTSController.dlong=getIntent().getStringExtra("poiResultLongitude");
		//当前位置纬度。
		TTSController.mlat=String.valueOf(BaseApp.getInstance().getCurrentLatitude());
		//当前位置经度。
		TTSController.mlong=String.valueOf(BaseApp.getInstance().getCurrentLongitude());
		
		setAmapNaviViewOptions();
		view_check_gps = LayoutInflater.from(this).inflate(
				R.layout.dialog_check_gps, null);
		cb_gps_remember = (CheckBox) view_check_gps
				.findViewById(R.id.cb_gps_remember);
		cb_gps_remember.setVisibility(View.GONE);
		btn_gps_cancle = (Button) view_check_gps
				.findViewById(R.id.btn_gps_cancle);
		btn_gps_cancle.setVisibility(View.GONE);
		btn_gps_ok = (Button) view_check_gps.findViewById(R.id.btn_gps_ok);

		btn_gps_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAlertDialoggps.isShowing()) {
					mAlertDialoggps.cancel();
				}
			}
		});
		btn_gps_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAlertDialoggps.isShowing()) {
					mAlertDialoggps.cancel();
				}
				startActivity(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ));
			}
		});
		
		// Drops any pending post of the runnable before scheduling the first run one full interval
		// from now.
		refreshnavihandler.removeCallbacks(refreshnavirunnable);
		refreshnavihandler.postDelayed(refreshnavirunnable,60000*Integer.parseInt(BaseApp.getInstance().dcbd_info.getRefreshStateOfRoadsInterval()));
	}

	
	/**
	 * The custom content is set on the window after show() on every call; outside touches do not
	 * close the dialog.
	 */
	private void showCheckGPSDialog() {
		if (mAlertDialoggps == null) {
			mAlertDialoggps = new AlertDialog.Builder(this).create();
			mAlertDialoggps.setCanceledOnTouchOutside(false);
		}
		mAlertDialoggps.show();
		mAlertDialoggps.getWindow().setContentView(view_check_gps);
	}


	/**
	 * Re-routing is on for leaving the route and off for traffic jams; traffic and camera updates
	 * are enabled and the screen is kept on.
	 */
	private void setAmapNaviViewOptions() {
		if (mAMapNaviView == null) {
			return;
		}
		AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();

		/**
		 * 设置偏航驾车是否重新算路
		 */
		viewOptions.setReCalculateRouteForYaw(true);

		/**
		 * 设置堵车是否重新算路
		 */
		viewOptions.setReCalculateRouteForTrafficJam(false);

		viewOptions.setTrafficInfoUpdateEnabled(true);
		viewOptions.setCameraInfoUpdateEnabled(true);
		viewOptions.setScreenAlwaysBright(true);

		mAMapNaviView.setViewOptions(viewOptions);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
		mTtsManager.startSpeaking();
		// Checked on every resume, so coming back from location settings with GPS still off shows
		// the dialog again; navigation starts in GPS mode either way.
		if (!Utils.isGpsEnable(this)) {
			showCheckGPSDialog();
		}
		mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAMapNaviView.onPause();
		mTtsManager.stopSpeaking();
		// Navigation is stopped on every pause and restarted by onResume.
		mAMapNavi.stopNavi();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAMapNaviView.onDestroy();
		mAMapNavi.stopNavi();
		// 导航引擎是全局单例，不再把回调交给已关闭的页面
		mAMapNavi.removeAMapNaviListener(this);
		// These fields are static, so they are reset here so that a later navigation page does not
		// start with this session's message or heading.
		TTSController.trafficmsg="";
		TTSController.mNaviDirection=0f;
		mTtsManager.destroy();
		refreshnavihandler.removeCallbacks(refreshnavirunnable);//销毁，停止更新路况信息。
	}
	
	/**
	 * 点击back后出发的事件
	 */
	@Override
	public void onNaviCancel() {
		finish();

	}

	/**
	 * gps状态的监听
	 */
	@Override
	public void onGpsOpenStatus(boolean status) {
	}

	/**
	 * 导航信息的更新
	 */
	@Override
	public void onNaviInfoUpdated(AMapNaviInfo info) {
	}

	/**
	 * 更新当前行驶方向。
	 */
	@Override
	public void onNaviInfoUpdate(NaviInfo naviinfo) {
		// Writes the same field as onLocationChange; whichever callback fires last sets the
		// heading sent with the next traffic request.
		TTSController.mNaviDirection=naviinfo.getDirection();
	}
	

	/**
	 * 初始化成功。
	 */
	@Override
	public void onInitNaviSuccess() {
	}

	
	@Override
	public void onTrafficStatusUpdate() {
	}

	/**
	 * 导航播报信息回调函数。
	 */
	@Override
	public void onGetNavigationText(int type, String text) {
	}

	/**
	 * 停止导航之后回调函数。
	 */
	@Override
	public void onEndEmulatorNavi() {
	}

	/**
	 * 初始化失败。
	 */
	@Override
	public void onInitNaviFailure() {
	}

	/**
	 * 到达目的地后回调函数。
	 */
	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int i) {
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
	}


	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	/**
	 * Keeps the shared origin current, so each traffic request uses the latest fix rather than the
	 * position captured in onCreate.
	 */
	@Override
	public void onLocationChange(AMapNaviLocation amapNaviLocation) {
		//在这里给mlat,mlong,mNaviDirection赋值。
		TTSController.mlat=String.valueOf(amapNaviLocation.getCoord().getLatitude());
		TTSController.mlong=String.valueOf(amapNaviLocation.getCoord().getLongitude());
		TTSController.mNaviDirection=amapNaviLocation.getBearing();
	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
		
	}
	
	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {

	}

	@Override
	public void showCross(AMapNaviCross aMapNaviCross) {

	}

	@Override
	public void hideCross() {

	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] bg, byte[] fg) {

	}

	@Override
	public void hideLaneInfo() {

	}

	@Override
	public void onCalculateMultipleRoutesSuccess(int[] ints) {

	}

	@Override
	public void onNaviSetting() {

	}

	/**
	 * 导航界面返回按钮监听
	 * true -- 导航界面将不会关闭, false --  关闭导航界面
	 */
	@Override
	public boolean onNaviBackClick() {
		// Returning false lets the navi view close the page on its back button.
		return false;
	}

	@Override
	public void onNaviMapMode(int i) {

	}

	@Override
	public void onNaviTurnClick() {

	}

	@Override
	public void onNextRoadClick() {

	}

	@Override
	public void onScanViewButtonClick() {

	}


	/**
	 * 监听返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes an open GPS dialog and finishes, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mAlertDialoggps != null && mAlertDialoggps.isShowing()) {
				mAlertDialoggps.cancel();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void notifyParallelRoad(int type) {
		
	}

	@Override
	public void onNaviViewLoaded() {
		
	}

	@Override
	public void onLockMap(boolean locked) {
		
	}

}
