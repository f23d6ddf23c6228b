// Stand-in for the AMap map SDK's AMap: keeps zoom, markers and listeners; drawing options are accepted and not drawn.
package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;

public class AMap {

	public static final int LOCATION_TYPE_LOCATE = 1;

	private float mzoom = 10;
	private ArrayList<Marker> mmarkers = new ArrayList<Marker>();
	private UiSettings muiSettings = new UiSettings();
	private LocationSource mlocationSource;
	private boolean mmyLocationEnabled;
	private OnMarkerClickListener mmarkerClickListener;
	private OnMapTouchListener mmapTouchListener;
	private OnCameraChangeListener mcameraChangeListener;

	// 地图自己的定位监听：真实地图在此画定位蓝点，这里不画
	private LocationSource.OnLocationChangedListener mlocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
		}
	};

	AMap() {
	}

	public void moveCamera(CameraUpdate update) {
		mzoom = update.mzoom;
		if (mcameraChangeListener != null)
			mcameraChangeListener.onCameraChangeFinish(new CameraPosition(mzoom));
	}

	public UiSettings getUiSettings() {
		return muiSettings;
	}

	public void setLocationSource(LocationSource source) {
		mlocationSource = source;
	}

	// 打开定位层时，地图向定位源要位置
	public void setMyLocationEnabled(boolean enabled) {
		mmyLocationEnabled = enabled;
		resume();
	}

	// 地图恢复时，打开着的定位层重新启动定位源
	void resume() {
		if (mmyLocationEnabled && mlocationSource != null)
			mlocationSource.activate(mlocationListener);
	}

	/**
	 * Type and style are ignored here; AMap uses them to set how the location layer moves and
	 * looks.
	 */
	public void setMyLocationType(int type) {
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	/**
	 * Never called in this stub, since no marker is drawn to tap.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mmarkerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mmapTouchListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mcameraChangeListener = listener;
	}

	/**
	 * moveToCenter is ignored here; AMap would move the camera to the new markers.
	 */
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> markers = new ArrayList<Marker>();
		for (MarkerOptions option : options) {
			markers.add(new Marker(mmarkers, option.getPosition()));
		}
		mmarkers.addAll(markers);
		return markers;
	}

	// 地图上现有的标记
	public ArrayList<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(mmarkers);
	}

	void touch(MotionEvent event) {
		if (mmapTouchListener != null)
			mmapTouchListener.onTouch(event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}
}
