// Stand-in for the AMap navigation SDK's AMapNaviView: a plain view; nothing is drawn.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class AMapNaviView extends View {

	private AMapNaviViewOptions mviewOptions;
	/**
	 * This stub never calls the listener; AMap's view reports its button taps.
	 */
	private AMapNaviViewListener mlistener;

	public AMapNaviView(Context context) {
		super(context);
	}

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void setViewOptions(AMapNaviViewOptions options) {
		mviewOptions = options;
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		mlistener = listener;
	}
}
