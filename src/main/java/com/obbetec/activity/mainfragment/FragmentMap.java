/*
 * Drives the map tab of the app: it shows the user's position on an AMap map, searches
 * destinations by keyword or voice and lists the results, and overlays nearby-user and
 * traffic-report markers. Location fixes from the client started in activate arrive in
 * onLocationChanged, which stores the coordinates and city in BaseApp, uploads this device's
 * position and posts message 1 to mhandler. That message starts two repeating polls, nearbyQuery
 * and getaroundtrafficmsg, which read the stored coordinates and redraw their markers. Keyword
 * searches run through doSearchQuery, return in onPoiSearched and are appended to destinationdata,
 * which backs the XListView. Speech recognition writes its text into et_search, which the search
 * button then reads.
 */
package com.obbetec.activity.mainfragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.nearby.UploadInfo;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.speech.VoiceRecognitionService;
import com.obbetec.activity.MainActivity;
import com.obbetec.activity.MultipleRoutePlanningActivity;
import com.obbetec.adapter.DestinationSearchAdapter;
import com.obbetec.base.BaseApp;
import com.obbetec.bean.AroundTrafficInfo;
import com.obbetec.common.CustomToast;
import com.obbetec.common.xlistview.XListView;
import com.obbetec.controller.GetAroundTrafficMsgController;
import com.obbetec.util.AMapUtil;
import com.obbetec.util.TTSController;
import com.lorvofen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One fragment acts as its own click, POI-search, list, marker-click, location-source and location
 * listener, so all callbacks share the fields below and run against the same map and view tree.
 */
@SuppressWarnings("deprecation")
public class FragmentMap extends Fragment implements View.OnClickListener, PoiSearch.OnPoiSearchListener,
		XListView.IXListViewListener, AMap.OnMarkerClickListener, LocationSource, AMapLocationListener {

	protected static final int EVENT_ERROR = 11;

	private InputMethodManager inputMethodManager;

	private View mapLayout;

	/**
	 * Taken from mapView once in init and reused afterwards, so repeated init calls keep the same
	 * map instance.
	 */
	private AMap aMap;
	private MapView mapView;
	private TextView mLocationErrText;

	/**
	 * Set by activate and cleared by deactivate; onLocationChanged ignores every fix while it is
	 * null, so no fix is handled between onPause and the next activation.
	 */
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	private View ll_map_viewother;
	/**
	 * The static view fields hold whichever layout was inflated last, and they are reassigned on
	 * every init call.
	 */
	public static ImageView iv_locationmark;

	// 搜索目的地
	public static EditText et_search;
	private ImageView iv_clear;
	private ImageView iv_search;

	public static LinearLayout ll_map_distance;
	private XListView xlistview;
	private XListView lv_map_distance;

	private DestinationSearchAdapter adapter;

	private PoiResult poiResult;
	private PoiSearch poiSearch;
	private PoiSearch.Query query;

	private NearbySearch nearbySearch;

	private AutoCompleteTextView searchText;

	// 语音
	private Button btn_voiceinput;
	private LinearLayout ll_textinput;
	private Button btn_textinput;
	public static ImageView iv_startvoice;

	// 输入城市
	private EditText editCity;

	/**
	 * Stays empty until the first successful fix; the search button refuses to search while it is
	 * empty because the POI query is limited to this city.
	 */
	private String currentcity = "";

	/**
	 * Each poll has its own handler so that removeCallbacks on one never cancels the other.
	 */
	private Handler refreshOnlineUserhandler = new Handler();

	private Handler refreshtraffichandler = new Handler();

	/**
	 * Re-posts itself after every run, forming an endless chain until onDestroy removes it. The
	 * delay is minutes from BaseApp config times 60000, so an interval string of "3" gives 180000
	 * ms; a non-numeric string makes parseInt throw.
	 */
	private Runnable refreshOnlineUserrunnable = new Runnable() {
		@Override
		public void run() {
			nearbyQuery();// 更新附近用户的信息
			refreshOnlineUserhandler.postDelayed(this,
					60000 * Integer.parseInt(BaseApp.getInstance().dcbd_info.getRefreshOnlineUserInterval()));
		}

	};

	/**
	 * Same self-rescheduling chain as the user poll, for traffic reports, and it reads the same
	 * interval setting.
	 */
	private Runnable refreshtrafficrunnable = new Runnable() {
		@Override
		public void run() {
			getaroundtrafficmsg(); // 更新周边路况信息
			refreshtraffichandler.postDelayed(this,
					60000 * Integer.parseInt(BaseApp.getInstance().dcbd_info.getRefreshOnlineUserInterval()));
		}

	};

	/**
	 * Both flags start true and are set false on the first message 1, and nothing in this class
	 * sets them back, so only the first successful fix starts each poll; later fixes only upload
	 * the position.
	 */
	private boolean cangettrafficmsg = true;

	private boolean cangetnear = true;

	/**
	 * Shared by reference with the adapter; it is only mutated in place (add, clear), so the
	 * adapter sees changes after notifyDataSetChanged.
	 */
	private ArrayList<Map<String, String>> destinationdata = new ArrayList<Map<String, String>>();

	private String keyWord = "";
	private ProgressDialog progDialog = null;
	/**
	 * Zero-based page index of the current POI query, reset by doSearchQuery and advanced by
	 * onLoadMore.
	 */
	private int currentPage = 0;

	/**
	 * Runs on the main thread, so the polls it starts and the list updates it makes touch views
	 * from the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 comes from every successful location fix; the flag checks make the first
			// one start the polls and later ones do nothing here.
			case 1:
				// 轮询获取周边路况以及在线用户
				if (cangetnear) {
					cangetnear = false;
					nearbyQuery(); // 定时获取周围用户

					// Removing before posting keeps at most one pending chain per handler even if
					// this branch were reached twice.
					refreshOnlineUserhandler.removeCallbacks(refreshOnlineUserrunnable);
					refreshOnlineUserhandler.postDelayed(refreshOnlineUserrunnable,
							60000 * Integer.parseInt(BaseApp.getInstance().dcbd_info.getRefreshOnlineUserInterval()));
				}

				if (cangettrafficmsg) {
					cangettrafficmsg = false;
					getaroundtrafficmsg(); // 获取周边路况

					refreshtraffichandler.removeCallbacks(refreshtrafficrunnable);
					refreshtraffichandler.postDelayed(refreshtrafficrunnable,
							60000 * Integer.parseInt(BaseApp.getInstance().dcbd_info.getRefreshOnlineUserInterval()));

				}
				break;
			// msg.obj is a result count; any count other than a full page of 20 turns off
			// pull-to-load-more.
			case 4:
				onLoad();
				if (Integer.parseInt(msg.obj.toString()) != 20)
					xlistview.setPullLoadEnable(false);
				adapter.notifyDataSetChanged();
				break;
			case 5:
				// 显示搜索结果列表
				onLoad();
				// A full page (20 items) means another page may exist, so load-more is enabled;
				// for example 7 results disables it.
				if (Integer.parseInt(msg.obj.toString()) >= 20)
					xlistview.setPullLoadEnable(true);
				else
					xlistview.setPullLoadEnable(false);
				// Showing the result panel hides the bottom radio group, the locate button and
				// both voice controls so the list takes over the screen.
				ll_map_distance.setVisibility(View.VISIBLE);
				MainActivity.radioGroup.setVisibility(View.GONE);
				iv_locationmark.setVisibility(View.GONE);
				btn_voiceinput.setVisibility(View.GONE);
				ll_textinput.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 6:
				onLoad();
				CustomToast.showToast(getActivity(), "数据加载失败！");
				break;
			default:
				break;
			}
		}
	};

	// 存储语音内容
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	/**
	 * Passed to the traffic controller as its search range and never changed in this class, so
	 * every request sends 0.
	 */
	private int range = 0;

	/**
	 * Markers currently on the map, kept so the next batch can destroy them before adding new
	 * ones; null until the first batch is drawn.
	 */
	private ArrayList<Marker> trafficInfomarkerlst = null;
	private ArrayList<MarkerOptions> trafficmarkerOptionlst = new ArrayList<MarkerOptions>();
	private ArrayList<Marker> nesrusersmarkerlst = null;
	private ArrayList<MarkerOptions> nesrusersOptionlst = new ArrayList<MarkerOptions>();

	private TTSController mTtsManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The inflated layout is cached in a field and reused when the fragment's view is
		// recreated, so the MapView and its state survive; mapView.onCreate runs only on the first
		// inflation.
		if (null == mapLayout) {
			Log.i("sys", "MF onCreateView() null");
			mapLayout = inflater.inflate(R.layout.fragment_map, null);
			mapView = (MapView) mapLayout.findViewById(R.id.mapView);
			mapView.onCreate(savedInstanceState);
		} else {
			// A view may have only one parent, so the cached layout must be detached from its old
			// container before it is returned again.
			if (null != mapLayout.getParent())
				((ViewGroup) mapLayout.getParent()).removeView(mapLayout);

		}

		init();

		// The speech manager is initialized here and used later by onMarkerClick to read traffic
		// messages aloud; onPause stops any speech.
		mTtsManager = TTSController.getInstance(getActivity());
		mTtsManager.init();

		initSpeechRecognizer();
		// Traffic icons are decoded once per view creation; addMarkersToMap picks one by flag
		// value and falls back to btp for any unknown flag.
		btp = BitmapFactory.decodeResource(getResources(), R.drawable.image_trafficmsg);
		btp1 = BitmapFactory.decodeResource(getResources(), R.drawable.image_trafficmsg1);
		btp2 = BitmapFactory.decodeResource(getResources(), R.drawable.image_trafficmsg2);
		btp3 = BitmapFactory.decodeResource(getResources(), R.drawable.image_trafficmsg3);
		btp4 = BitmapFactory.decodeResource(getResources(), R.drawable.image_trafficmsg4);
		btp5 = BitmapFactory.decodeResource(getResources(), R.drawable.image_trafficmsg5);
		btp6 = BitmapFactory.decodeResource(getResources(), R.drawable.image_trafficmsg6);
		return mapLayout;
	}

	private TextWatcher msearchWatcher;

	/**
	 * 初始化
	 */
	private void init() {
		// Binds the map and every view listener; it can run again from the locate button, which
		// re-registers listeners and rebuilds the adapter over the same destinationdata.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		setUpMap();

		mLocationErrText = (TextView) mapLayout.findViewById(R.id.location_errInfo_text);
		mLocationErrText.setVisibility(View.GONE);

		et_search = (EditText) mapLayout.findViewById(R.id.et_search);
		iv_clear = (ImageView) mapLayout.findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		iv_search = (ImageView) mapLayout.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		// Toggles the clear icon so it is visible only while the search box holds text; a rerun
		// replaces the watcher of the last run.
		et_search.removeTextChangedListener(msearchWatcher);
		et_search.addTextChangedListener(msearchWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_search.length() > 0)
					iv_clear.setVisibility(View.VISIBLE);
				else
					iv_clear.setVisibility(View.GONE);

			}
		});

		((TextView) mapLayout.findViewById(R.id.title_text)).setText("路况导航");

		ll_map_distance = (LinearLayout) mapLayout.findViewById(R.id.ll_map_distance);
		ll_map_viewother = mapLayout.findViewById(R.id.ll_map_viewother);
		ll_map_viewother.setOnClickListener(this);

		// Pull-refresh and load-more start disabled; load-more is only switched on by mhandler
		// once a full result page arrives.
		xlistview = (XListView) mapLayout.findViewById(R.id.xListView);
		adapter = new DestinationSearchAdapter(getActivity(), destinationdata);
		xlistview.setAdapter(adapter);
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(this);
		// Returning false hides the keyboard but still lets the list handle the touch and scroll.
		xlistview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is one ahead of the destinationdata index, so the first data
				// row arrives as position 1 and reads index 0; the chosen POI's coordinates and
				// title are passed as strings to the route planning screen.
				Intent intent_selectnaviline = new Intent(getActivity(), MultipleRoutePlanningActivity.class);
				intent_selectnaviline.putExtra("poiResultLongitude",
						destinationdata.get(position - 1).get("poiResultLongitude").toString());
				intent_selectnaviline.putExtra("poiResultLatitude",
						destinationdata.get(position - 1).get("poiResultLatitude").toString());
				intent_selectnaviline.putExtra("poiResultTitle",
						destinationdata.get(position - 1).get("poiResultTitle").toString());
				startActivity(intent_selectnaviline);
			}
		});

		btn_voiceinput = (Button) mapLayout.findViewById(R.id.btn_voiceinput);
		ll_textinput = (LinearLayout) mapLayout.findViewById(R.id.ll_textinput);
		btn_textinput = (Button) mapLayout.findViewById(R.id.btn_textinput);
		iv_startvoice = (ImageView) mapLayout.findViewById(R.id.iv_startvoice);

		et_search.setOnClickListener(this);
		btn_voiceinput.setOnClickListener(this);
		btn_textinput.setOnClickListener(this);
		iv_startvoice.setOnClickListener(this);

		iv_locationmark = (ImageView) mapLayout.findViewById(R.id.iv_locationmark);
		iv_locationmark.setOnClickListener(this);
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		dissmissProgressDialog();
		// 出错时也要收起加载更多
		onLoad();
		// Only code 1000 is treated as success; 27 and 32 map to network and key error messages,
		// and any other code is shown appended to a generic error text.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results are accepted only for the query object currently held, so a reply to an
				// older search is ignored.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					poiResult.getSearchSuggestionCitys();
					if (poiItems != null && poiItems.size() > 0) {
						for (int i = 0; i < poiItems.size(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("poiResultTitle", poiItems.get(i).getTitle().toString()); // 结果地址
							map.put("poiResultSub", poiItems.get(i).getSnippet().toString()); // 结果详细地址
							map.put("poiResultLongitude", poiItems.get(i).getLatLonPoint().getLongitude() + "");
							map.put("poiResultLatitude", poiItems.get(i).getLatLonPoint().getLatitude() + "");
							map.put("poiDistance", poiItems.get(i).getDistance() + "");
							// Rows are appended, not replaced, so loaded pages accumulate; the
							// search button and onRefresh are where the list gets cleared.
							destinationdata.add(map);

						}
					} else {
						CustomToast.showToast(getActivity(), R.string.no_result);
					}
				}
			} else {

				CustomToast.showToast(getActivity(), R.string.no_result);
			}

			// The count of items in this reply is sent as message 5 even when no rows were added;
			// a null result sends 0, which disables load-more.
			Message msg = Message.obtain();
			msg.obj = (result != null && result.getPois() != null) ? result.getPois().size() : 0;
			msg.what = 5;
			mhandler.sendMessage(msg);
		} else if (rCode == 27) {
			CustomToast.showToast(getActivity(), R.string.error_network);

		} else if (rCode == 32) {

			CustomToast.showToast(getActivity(), R.string.error_key);

		} else {
			CustomToast.showToast(getActivity(), getString(R.string.error_other) + rCode);

		}

	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {

	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Starts a fresh search from page 0 for keyWord; results return asynchronously to
	 * onPoiSearched.
	 */
	protected void doSearchQuery() {
		showProgressDialog("正在搜索:\n" + keyWord);
		currentPage = 0;
		// Empty category and currentcity as the area, so the search covers all POI types in the
		// located city.
		query = new PoiSearch.Query(keyWord, "", currentcity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查询页码
		poiSearch = new PoiSearch(getActivity(), query);
		poiSearch.setOnPoiSearchListener(this);

		poiSearch.searchPOIAsyn();
	}

	/**
	 * One dialog instance is created lazily and reused; it is not cancelable, so it stays until
	 * onPoiSearched dismisses it.
	 */
	private void showProgressDialog(String content) {
		if (progDialog == null)
			progDialog = new ProgressDialog(getActivity());
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage(content);
		progDialog.show();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Sets zoom 14 and wires this fragment as the location source; enabling the location layer
		// is what leads the map to call activate.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

		// 设置比例尺是否显示
		aMap.getUiSettings().setScaleControlsEnabled(true);
		// 设置marker点击监听事件
		aMap.setOnMarkerClickListener(this);

		// Any touch on the map restores the default screen: keyboard and voice controls hidden,
		// bottom tabs and locate button shown.
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				hideSoftKeyboard();
				btn_voiceinput.setVisibility(View.GONE);
				ll_textinput.setVisibility(View.GONE);
				MainActivity.radioGroup.setVisibility(View.VISIBLE);
				iv_locationmark.setVisibility(View.VISIBLE);
			}
		});

		// 自定义系统定位蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义定位蓝点图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.image_mylocal));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.parseColor("#4DDBE0"));
		// 自定义精度范围的圆形边框宽度
		myLocationStyle.strokeWidth(3);
		// 设置圆形的填充颜色
		myLocationStyle.radiusFillColor(Color.parseColor("#444DDBE0"));
		// 设置定位蓝点的Style
		aMap.setMyLocationStyle(myLocationStyle);

		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			// 在移动完地图之后获取地图的缩放级别 当缩紧处于较高层级时不显示路况信息，该信息太多
			@Override
			public void onCameraChange(CameraPosition position) {

			}

			@Override
			public void onCameraChangeFinish(CameraPosition position) {
				// At zoom 11 or lower, the traffic markers are destroyed; at any higher zoom, for
				// example 14, a fresh traffic request is sent after each camera move ends.
				if (position.zoom <= 11) {
					if (trafficInfomarkerlst != null && trafficInfomarkerlst.size() > 0) {

						for (int i = 0; i < trafficInfomarkerlst.size(); i++) {
							trafficInfomarkerlst.get(i).destroy();
						}
					}
				} else
					getaroundtrafficmsg();
			}

		});
	}

	/**
	 * 停止refresh 和load
	 */
	private void onLoad() {
		// Ends any refresh or load-more animation; every list-related message calls this first.
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Clears the results and turns off load-more, leaving an empty list.
		xlistview.setPullLoadEnable(false);
		destinationdata.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// Page numbers are zero-based, so with 3 pages load-more runs from page 0 to 1 and 1 to 2,
		// and at page 2 shows the no-result toast. The same query object is reused with its page
		// number advanced, and the reply is appended in onPoiSearched.
		if (poiResult.getPageCount() - 1 > currentPage) {
			currentPage++;
			query.setPageNum(currentPage);// 设置查后一页
			poiSearch.searchPOIAsyn();
		} else {
			CustomToast.showToast(getActivity(), R.string.no_result);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * Stopping location here means onLocationChanged receives nothing while the fragment is
	 * paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
		mTtsManager.stopSpeaking();
	}

	/**
	 * onCreateView makes a new recognizer and popup each time, so the view's end releases them.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		speechRecognizer.destroy();
		((ViewGroup) speechTips.getParent()).removeView(speechTips);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Removing both runnables stops the poll chains so they don't run after the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (null != mlocationClient) {
			mlocationClient.onDestroy();
		}
		refreshOnlineUserhandler.removeCallbacks(refreshOnlineUserrunnable);
		refreshtraffichandler.removeCallbacks(refreshtrafficrunnable);
		NearbySearch.getInstance(getActivity());
		NearbySearch.destroy(); // 销毁附近用户服务
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only successful fixes (error code 0) update the shared coordinates; a failure shows the
		// error code and text in the banner instead.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mLocationErrText.setVisibility(View.GONE);
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				BaseApp.getInstance().setCurrentLatitude(amapLocation.getLatitude());
				BaseApp.getInstance().setCurrentLongitude(amapLocation.getLongitude());
				// Storing the city here is what later enables the search button.
				currentcity = amapLocation.getCity();
				uploadNearbyInfo(amapLocation);
				// Each successful fix uploads this device's position, then message 1 starts the
				// polls if they haven't started yet.
				mhandler.sendEmptyMessage(1);
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
				mLocationErrText.setVisibility(View.VISIBLE);
				mLocationErrText.setText(errText);
			}
		}
	}

	/**
	 * 上传附近位置信息
	 * 
	 * @param aMapLocation
	 */
	private void uploadNearbyInfo(AMapLocation aMapLocation) {
		// The device ID from TelephonyManager is used as the user ID of the upload.
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String android_imei = tm.getDeviceId();
		// An existing client first clears its previous upload; on the first call there is nothing
		// to clear and the shared instance is fetched instead.
		if (null != nearbySearch)
			nearbySearch.clearUserInfoAsyn();
		if (null == nearbySearch) {
			nearbySearch = NearbySearch.getInstance(getActivity());
		}

		UploadInfo uploadInfo = new UploadInfo();
		uploadInfo.setCoordType(1);
		LatLonPoint point = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		uploadInfo.setPoint(point);
		uploadInfo.setUserID(android_imei); // 设置唯一标识为设备的IMEI号
		nearbySearch.uploadNearbyInfoAsyn(uploadInfo);
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The client is created and started only when none exists; deactivate sets it to null, so
		// the next activate builds a new one.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			// Battery-saving mode with a 10 s HTTP timeout and a fix every 5 s, so
			// onLocationChanged fires about every 5 seconds while active.
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			mLocationOption.setHttpTimeOut(10000);
			mLocationOption.setInterval(5000);
			mlocationClient.setLocationOption(mLocationOption);

			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Stopping and destroying the client and nulling it lets activate start a new one later.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the search box swaps the bottom tabs and locate button for the voice-input
		// button.
		case R.id.et_search:
			btn_voiceinput.setVisibility(View.VISIBLE);
			MainActivity.radioGroup.setVisibility(View.GONE);
			iv_locationmark.setVisibility(View.GONE);
			ll_textinput.setVisibility(View.GONE);
			break;
		case R.id.iv_clear:
			et_search.setText("");
			break;
		case R.id.iv_search:
			// With no city yet the search is refused, since the POI query needs it.
			if ("".equals(currentcity)) {
				CustomToast.showToast(getActivity(), "正在定位中...");
			} else {
				// An empty keyword from the box leads only to a prompt; no query is sent.
				keyWord = AMapUtil.checkEditText(et_search);
				if ("".equals(keyWord)) {
					CustomToast.showToast(getActivity(), "请输入搜索关键字");
					return;
				} else {
					hideSoftKeyboard();
					// The old results and load-more state are reset before the new query so the
					// reply isn't appended to them.
					destinationdata.clear();
					adapter.notifyDataSetChanged();
					xlistview.setPullLoadEnable(false);
					doSearchQuery();
				}
			}
			break;
		// Closing the result panel restores the tabs and locate button and hides the voice
		// controls.
		case R.id.ll_map_viewother:
			MainActivity.radioGroup.setVisibility(View.VISIBLE);
			iv_locationmark.setVisibility(View.VISIBLE);
			ll_map_distance.setVisibility(View.GONE);
			btn_voiceinput.setVisibility(View.GONE);
			ll_textinput.setVisibility(View.GONE);
			break;
		case R.id.btn_voiceinput:
			btn_voiceinput.setVisibility(View.GONE);
			MainActivity.radioGroup.setVisibility(View.GONE);
			iv_locationmark.setVisibility(View.GONE);
			ll_textinput.setVisibility(View.VISIBLE);
			hideSoftKeyboard();
			break;
		case R.id.btn_textinput:
			btn_voiceinput.setVisibility(View.GONE);
			MainActivity.radioGroup.setVisibility(View.VISIBLE);
			iv_locationmark.setVisibility(View.VISIBLE);
			ll_textinput.setVisibility(View.GONE);
			hideSoftKeyboard();
			break;
		// Runs the whole setup again, which also resets the zoom to 14 through setUpMap.
		case R.id.iv_locationmark:
			init();
			break;
		default:
			break;
		}
	}

	private NearbySearch.NearbyListener mnearbyListener;

	/**
	 * 搜索附近的用户信息
	 */

	private void nearbyQuery() {
		// Searches around the coordinates last stored in BaseApp, so before the first fix it uses
		// whatever values BaseApp holds.
		NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();
		query.setCenterPoint(new LatLonPoint(BaseApp.getInstance().getCurrentLatitude(),
				BaseApp.getInstance().getCurrentLongitude()));
		query.setCoordType(1);// 设置传入的点的坐标类型。
		query.setRadius(10000);// 设置周边搜索的范围。
		query.setType(NearbySearchFunctionType.DRIVING_DISTANCE_SEARCH);
		NearbySearch.getInstance(getActivity()).searchNearbyInfoAsyn(query);// 开始异步搜索
		// The listener is registered on the shared NearbySearch instance in place of the previous
		// poll's; only code 1000 with a non-empty list redraws the user markers.
		NearbySearch.getInstance(getActivity()).removeNearbyListener(mnearbyListener);
		NearbySearch.getInstance(getActivity()).addNearbyListener(mnearbyListener = new NearbySearch.NearbyListener() {

			@Override
			public void onUserInfoCleared(int errorCode) {
			}

			@Override
			public void onNearbyInfoUploaded(int rCode) {

			}

			@Override
			public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int resultCode) {
				if (resultCode == 1000) {
					if (nearbySearchResult != null && nearbySearchResult.getNearbyInfoList() != null
							&& nearbySearchResult.getNearbyInfoList().size() > 0) {
						addUserMarkersToMap(nearbySearchResult);
					}
				}
			}

		});
	}

	/**
	 * 周边路况信息
	 */
	private void getaroundtrafficmsg() {
		// A latitude of exactly 0.0 is taken to mean no fix has been stored yet, and the request
		// is skipped.
		if (0.0 != BaseApp.getInstance().getCurrentLatitude()) {
			LatLonPoint mpoint = new LatLonPoint(BaseApp.getInstance().getCurrentLatitude(),
					BaseApp.getInstance().getCurrentLongitude());
			new GetAroundTrafficMsgController(getActivity()).getTrafficMsg(mpoint, range,
					new GetAroundTrafficMsgController.TrafficMsgCallback() {

						@Override
						public void success(ArrayList<AroundTrafficInfo> trafficInfos) {
							// Markers are drawn first, then the list is kept so onMarkerClick can
							// match a tapped marker to its message; a failed request leaves the
							// previous list.
							addMarkersToMap(trafficInfos);
							mtrafficInfos = trafficInfos;
						}

						@Override
						public void fail(String fail) {
						}
					});
		}

	}

	private Bitmap btp;
	private Bitmap btp1;
	private Bitmap btp2;
	private Bitmap btp3;
	private Bitmap btp4;
	private Bitmap btp5;
	private Bitmap btp6;
	private ArrayList<AroundTrafficInfo> mtrafficInfos;

	/**
	 * 添加周边路况到map上面
	 * 
	 * @param trafficInfos
	 */
	private void addMarkersToMap(ArrayList<AroundTrafficInfo> trafficInfos) {
		// Destroys the previous batch before adding the new one, so only the latest traffic
		// reports stay on the map.
		if (trafficInfomarkerlst != null) {
			for (int i = 0; i < trafficInfomarkerlst.size(); i++) {
				trafficInfomarkerlst.get(i).destroy();
			}
		}
		trafficmarkerOptionlst.clear();
		for (AroundTrafficInfo info : trafficInfos) {
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(info.getLatlng());// 设置marker的位置
			markerOption.draggable(false);
			// The flag string is parsed as an integer: 1 to 6 pick btp1 to btp6, any other number
			// picks btp, and a non-numeric flag makes parseInt throw.
			switch (Integer.parseInt(info.getFlag())) {
			case 1:
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(btp1));
				break;
			case 2:
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(btp2));
				break;
			case 3:
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(btp3));
				break;
			case 4:
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(btp4));
				break;
			case 5:
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(btp5));
				break;
			case 6:
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(btp6));
				break;
			default:
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(btp));
				break;
			}
			markerOption.setFlat(true);
			trafficmarkerOptionlst.add(markerOption);
		}
		// Adds all markers in one call and keeps the returned list for the next cleanup.
		trafficInfomarkerlst = aMap.addMarkers(trafficmarkerOptionlst, false);
	}

	/**
	 * 添加周围的用户信息到地图上
	 * 
	 * @param nearbySearchResult
	 */
	private void addUserMarkersToMap(NearbySearchResult nearbySearchResult) {
		// Same replace-the-batch pattern as addMarkersToMap, but with one icon for every nearby
		// user.
		if (nesrusersmarkerlst != null) {
			for (int i = 0; i < nesrusersmarkerlst.size(); i++) {
				nesrusersmarkerlst.get(i).destroy();
			}
		}
		nesrusersOptionlst.clear();
		// This icon is decoded again on every call and hides the btp field inside this method.
		Bitmap btp = BitmapFactory.decodeResource(getResources(), R.drawable.image_nearuser);
		for (int i = 0; i < nearbySearchResult.getNearbyInfoList().size(); i++) {
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(new LatLng(nearbySearchResult.getNearbyInfoList().get(i).getPoint().getLatitude(),
					nearbySearchResult.getNearbyInfoList().get(i).getPoint().getLongitude()));// 设置marker的位置
			markerOption.draggable(false);
			markerOption.icon(BitmapDescriptorFactory.fromBitmap(btp));
			markerOption.setFlat(true);
			nesrusersOptionlst.add(markerOption);
		}
		nesrusersmarkerlst = aMap.addMarkers(nesrusersOptionlst, false);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// 路况信息尚未加载时没有可播报的内容
		if (mtrafficInfos == null) {
			return false;
		}
		for (int i = 0; i < mtrafficInfos.size(); i++) {
			// A marker is matched by exact equality of its position with a report's LatLng, and
			// the first match is both spoken and shown as a toast.
			if (marker.getPosition().equals(mtrafficInfos.get(i).getLatlng())) {
				mTtsManager.startSpeaking();
				mTtsManager.playText(mtrafficInfos.get(i).getTrafficMsg().toString());
				CustomToast.showToast(getActivity(), mtrafficInfos.get(i).getTrafficMsg());
				break;
			}
		}
		// Returns false in every case, leaving the click unconsumed.
		return false;
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideSoftKeyboard() {
		// Nothing is hidden when the window's soft input mode is already SOFT_INPUT_STATE_HIDDEN
		// or when no view has focus, since the window token comes from the focused view.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	}

	private SpeechRecognizer speechRecognizer;
	private View speechTips;
	/**
	 * Starts at -1 and is not reassigned in this class, which decides the timing suffix in
	 * onResults.
	 */
	private long speechEndTime = -1;

	// 初始化语音识别
	private void initSpeechRecognizer() {
		// The recognizer is bound to VoiceRecognitionService by component name, so recognition
		// runs through that service.
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity(),
				new ComponentName(getActivity(), VoiceRecognitionService.class));

		// The popup is added over the whole activity content and stays hidden except while the
		// voice button is held.
		speechTips = View.inflate(getActivity(), R.layout.bd_asr_popup_speech, null);
		final View speechWave = speechTips.findViewById(R.id.wave);
		speechTips.setVisibility(View.GONE);
		getActivity().addContentView(speechTips,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		iv_startvoice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Pressing cancels any running session, clears the search box and starts listening
				// with the parameters from bindParams.
				case MotionEvent.ACTION_DOWN:
					speechTips.setVisibility(View.VISIBLE);
					speechRecognizer.cancel();
					// start voice recognition
					Intent intent = new Intent();
					bindParams(intent);
					et_search.setText("");
					speechRecognizer.startListening(intent);
					// Returning true on the down event is what keeps the later move and up events
					// coming to this listener.
					return true;
				case MotionEvent.ACTION_MOVE:
					return false;
				// Releasing ends audio capture; results still arrive afterwards through the
				// recognition listener.
				case MotionEvent.ACTION_UP:
					speechRecognizer.stopListening();
					speechTips.setVisibility(View.GONE);
					return false;
				}
				return false;
			}
		});

		speechRecognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onReadyForSpeech(Bundle params) {

			}

			@Override
			public void onBeginningOfSpeech() {
			}

			@Override
			public void onRmsChanged(float rmsdB) {

				// The wave's original height is cached in a view tag on the first call, so each
				// new level scales from the original and not the last value. The tag key is just
				// an identifier for this cache.
				Integer rawHeight = ((Integer) speechWave.getTag(0xff00aa01));
				if (rawHeight == null) {
					rawHeight = speechWave.getLayoutParams().height;
					speechWave.setTag(0xff00aa01, rawHeight);
				}
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) speechWave.getLayoutParams();
				// The height is proportional to the level: an original 200 px at level 5 gives 200
				// × 5 × 0.01 = 10 px.
				params.height = (int) (rawHeight * rmsdB * 0.01);
				// The height never goes below the view's measured width, so in the example above a
				// wave 40 px wide stays at 40 px.
				params.height = Math.max(params.height, speechWave.getMeasuredWidth());
				speechWave.setLayoutParams(params);
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onError(int error) {
				// The user sees one generic retry message whatever the error code.
				StringBuilder sb = new StringBuilder();
				switch (error) {
				case SpeechRecognizer.ERROR_AUDIO:
					sb.append("音频问题");
					break;
				case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
					sb.append("连接超时");
					break;
				case SpeechRecognizer.ERROR_NETWORK:
					sb.append("网络问题");
					break;
				case SpeechRecognizer.ERROR_NO_MATCH:
					sb.append("没有匹配的识别结果");
					break;
				case SpeechRecognizer.ERROR_CLIENT:
					sb.append("其它客户端错误");
					break;
				case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
					sb.append("没有语音输入");
					break;
				case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
					sb.append("权限不足");
					break;
				case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
					sb.append("引擎忙");
					break;
				case SpeechRecognizer.ERROR_SERVER:
					sb.append("服务端错误");
					break;
				}
				sb.append(":" + error);
				CustomToast.showToast(getActivity(), "语音解析失败，请重试");
			}

			@Override
			public void onResults(Bundle results) {
				// With speechEndTime at -1, the difference is the full clock value, far more than
				// 60 s, so no "waited" suffix is added and the box gets the first hypothesis
				// alone.
				long end2finish = System.currentTimeMillis() - speechEndTime;
				ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				String json_res = results.getString("origin_result");
				String strEnd2Finish = "";
				if (end2finish < 60 * 1000) {
					strEnd2Finish = "(waited " + end2finish + "ms)";
				}
				// The best hypothesis replaces the box text, which the search button will read.
				et_search.setText(nbest.get(0) + strEnd2Finish);
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
				ArrayList<String> nbest = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				// Partial hypotheses update the box live; an empty list leaves the text as it is.
				if (nbest.size() > 0) {
					et_search.setText(nbest.get(0));
				}
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
				switch( eventType){
				case EVENT_ERROR:
					String reason = ""+params.get("reason");
					break;
				}
			}
		});
	}

	/**
	 * 语音识别参数设置
	 */

	public void bindParams(Intent intent) {

		// 识别的开始，结束提示音
		intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
		intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
		intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
		intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
		intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);

		// The remaining extras set touch-based voice activity detection, Mandarin in simplified
		// Chinese and a 16000 Hz sample rate, plus a prop value passed to the service as is.
		intent.putExtra("vad", "touch");
		intent.putExtra("sample", 16000); // 采样率
		intent.putExtra("language", "cmn-Hans-CN"); // 中文普通话
		intent.putExtra("prop", 10060);

	}

}
