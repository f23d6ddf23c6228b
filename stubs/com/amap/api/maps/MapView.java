// Stand-in for the AMap map SDK's MapView: a plain view holding one AMap; nothing is drawn.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

	private AMap mmap = new AMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return mmap;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		mmap.resume();
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	// 触摸地图时通知地图的触摸监听
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mmap.touch(event);
		return true;
	}
}
