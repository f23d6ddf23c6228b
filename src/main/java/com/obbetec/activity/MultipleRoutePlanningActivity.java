/*
 * Plans driving routes from the app's current position to a destination handed in through the
 * intent, and lets the user pick one of up to three alternatives. initData asks the shared
 * AMapNavi engine for multiple routes. onCalculateMultipleRoutesSuccess fills the three option
 * rows from the engine's paths and selects the first. Tapping a row calls selectRoute, which
 * passes the matching route id to the engine and highlights the row. The start button opens
 * SimpleNaviActivity with the same destination. onDestroy removes the listener and sets
 * misdestroyed, so late callbacks do nothing.
 */
package com.obbetec.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.obbetec.base.BaseActivity;
import com.obbetec.common.CustomToast;
import com.lorvofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划：计算到目的地的驾车路线，选择一条后开始导航
 */
public class MultipleRoutePlanningActivity extends BaseActivity implements View.OnClickListener,
		AMapNaviListener {
	//title部分变量
	private TextView title_text;
	private View title_left_image;
	/**
	 * Views for the three route options, indexed 0 to 2 in the same order as the ids in findViews
	 * and as the entries of mrouteids.
	 */
	private View[] rl_modes = new View[3];
	private TextView[] tv_mode_titles = new TextView[3];
	private TextView[] tv_mode_times = new TextView[3];
	private TextView[] tv_mode_distances = new TextView[3];
	private Button button_calculateRoute;

	private AMapNavi mAMapNavi;
	/**
	 * Destination coordinates kept as strings from the intent: parsed for planning, and passed on
	 * unchanged to SimpleNaviActivity.
	 */
	private String mlatitude;
	private String mlongitude;
	//各方案对应的路线id
	private int[] mrouteids = new int[0];
	//导航引擎保留所有监听，页面销毁后不再响应
	private boolean misdestroyed = false;

	@Override
	public void setContentView(Bundle savedInstanceState) {
		mactivityview = minflater.inflate(R.layout.multiple_route_layout, null);
		mactivity = this;
	}

	@Override
	public void findViews() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_left_image = findViewById(R.id.title_left_image);
		title_left_image.setVisibility(View.VISIBLE);
		// The four id arrays are parallel: entry i of each belongs to option row i.
		int[] rlids = { R.id.rl_mode_1, R.id.rl_mode_2, R.id.rl_mode_3 };
		int[] titleids = { R.id.tv_mode_title_1, R.id.tv_mode_title_2, R.id.tv_mode_title_3 };
		int[] timeids = { R.id.tv_mode_time_1, R.id.tv_mode_time_2, R.id.tv_mode_time_3 };
		int[] distanceids = { R.id.tv_mode_distance_1, R.id.tv_mode_distance_2, R.id.tv_mode_distance_3 };
		for (int i = 0; i < 3; i++) {
			rl_modes[i] = findViewById(rlids[i]);
			tv_mode_titles[i] = (TextView) findViewById(titleids[i]);
			tv_mode_times[i] = (TextView) findViewById(timeids[i]);
			tv_mode_distances[i] = (TextView) findViewById(distanceids[i]);
		}
		button_calculateRoute = (Button) findViewById(R.id.button_calculateRoute);
	}

	@Override
	public void addListener() {
		title_left_image.setOnClickListener(this);
		// Each row shares onClick, which maps its id to a row index for selectRoute.
		for (View rl_mode : rl_modes) {
			rl_mode.setOnClickListener(this);
		}
		button_calculateRoute.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mlatitude = getIntent().getStringExtra("poiResultLatitude");
		mlongitude = getIntent().getStringExtra("poiResultLongitude");
		title_text.setText(getIntent().getStringExtra("poiResultTitle"));
		//从当前位置到目的地计算驾车路线，结果在回调中显示。
		List<NaviLatLng> from = new ArrayList<NaviLatLng>();
		from.add(new NaviLatLng(mBaseApp.getCurrentLatitude(), mBaseApp.getCurrentLongitude()));
		List<NaviLatLng> to = new ArrayList<NaviLatLng>();
		// Both destination extras must be present and numeric, because parseDouble throws on a
		// null or malformed string.
		to.add(new NaviLatLng(Double.parseDouble(mlatitude), Double.parseDouble(mlongitude)));
		mAMapNavi = AMapNavi.getInstance(getApplicationContext());
		// This page registers itself as the engine's listener before requesting a calculation, so
		// the result callbacks reach this class.
		mAMapNavi.setAMapNaviListener(this);
		// No waypoints are given. The multi-route result is handled in
		// onCalculateMultipleRoutesSuccess and a failure in onCalculateRouteFailure.
		mAMapNavi.calculateDriveRoute(from, to, new ArrayList<NaviLatLng>(),
				PathPlanningStrategy.DRIVING_MULTIPLE_ROUTES_DEFAULT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.rl_mode_1:
			selectRoute(0);
			break;
		case R.id.rl_mode_2:
			selectRoute(1);
			break;
		case R.id.rl_mode_3:
			selectRoute(2);
			break;
		case R.id.button_calculateRoute:
			// Only the destination is passed on; the chosen route was recorded only through
			// selectRouteId on the engine, not in the intent.
			Intent intent = new Intent(this, SimpleNaviActivity.class);
			intent.putExtra("poiResultLatitude", mlatitude);
			intent.putExtra("poiResultLongitude", mlongitude);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 选中第index个方案并高亮
	 */
	private void selectRoute(int index) {
		// Before any result mrouteids is empty, so taps on the rows are ignored. A tap on a row
		// past the number of returned routes is ignored as well.
		if (index >= mrouteids.length) {
			return;
		}
		mAMapNavi.selectRouteId(mrouteids[index]);
		for (int i = 0; i < 3; i++) {
			// Only the chosen row gets the light blue background; the other two are reset to
			// white.
			rl_modes[i].setBackgroundColor(i == index ? Color.parseColor("#DDEEFF") : Color.WHITE);
		}
	}

	@Override
	protected void onDestroy() {
		misdestroyed = true;
		// Setting the flag first lets any callback still delivered during teardown return at once.
		mAMapNavi.removeAMapNaviListener(this);
		super.onDestroy();
	}

	@Override
	public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
		if (misdestroyed) {
			return;
		}
		// The ids are stored so that later row taps can map a row index to its route id.
		mrouteids = routeIds;
		for (int i = 0; i < 3; i++) {
			// Rows beyond the number of returned ids, or whose id has no path in the engine's path
			// map, are hidden.
			AMapNaviPath path = i < routeIds.length ? mAMapNavi.getNaviPaths().get(routeIds[i]) : null;
			if (path == null) {
				rl_modes[i].setVisibility(View.GONE);
				continue;
			}
			rl_modes[i].setVisibility(View.VISIBLE);
			tv_mode_titles[i].setText("方案" + (i + 1));
			// Total time is in seconds and is rounded up to whole minutes, with a minimum of one.
			// For example, 61 s gives (61 + 59) / 60 = 2, while 0 s gives 0 and is then raised to
			// 1.
			tv_mode_times[i].setText("约" + Math.max(1, (path.getAllTime() + 59) / 60) + "分钟");
			// The length is in metres and is shown in kilometres with one decimal; for example,
			// 2500 gives 2.5.
			tv_mode_distances[i].setText(String.format("%.1f公里", path.getAllLength() / 1000.0));
		}
		// The first returned route is selected by default. If no ids came back, selectRoute(0)
		// returns without doing anything.
		selectRoute(0);
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
		if (misdestroyed) {
			return;
		}
		// The rows stay as they were, and the user can only go back.
		CustomToast.showToast(this, "路线规划失败");
	}

	/**
	 * The remaining callbacks are required by AMapNaviListener and are left empty, since this page
	 * only plans routes.
	 */
	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onGpsOpenStatus(boolean status) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo info) {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo info) {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onGetNavigationText(int type, String text) {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int i) {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
	}

	@Override
	public void showCross(AMapNaviCross cross) {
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
	public void notifyParallelRoad(int i) {
	}
}
