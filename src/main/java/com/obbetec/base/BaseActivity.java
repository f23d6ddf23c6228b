/*
 * Gives every page a fixed start-up order and registers it in BaseApp's page list so BaseApp.exit
 * can finish it. onDestroy removes the page from that list again.
 */
package com.obbetec.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 页面基类：子类在 setContentView(Bundle) 中填充 mactivityview，再依次查找控件、设置监听、加载数据。
 */
public abstract class BaseActivity extends FragmentActivity {
	protected LayoutInflater minflater;
	protected View mactivityview;
	protected Activity mactivity;
	protected BaseApp mBaseApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		minflater = LayoutInflater.from(this);
		// BaseApp.onCreate sets the instance, and the Application starts before any activity.
		mBaseApp = BaseApp.getInstance();
		mBaseApp.addActivity(this);
		// Runs first because this is where the subclass assigns mactivityview, which the View
		// overload on the next line installs.
		setContentView(savedInstanceState);
		setContentView(mactivityview);
		findViews();
		addListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBaseApp.removeActivity(this);
	}

	public abstract void setContentView(Bundle savedInstanceState);

	public abstract void findViews();

	public abstract void addListener();

	public abstract void initData();
}
