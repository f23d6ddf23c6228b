/*
 * Keeps process-wide state reachable through getInstance and the static dcbd_info. Pages add and
 * remove themselves through BaseActivity. Latitude and longitude are plain fields that stay 0.0
 * until a setter runs.
 */
package com.obbetec.base;

import android.app.Activity;
import android.app.Application;

import com.obbetec.bean.DCBD_Info;

import java.util.ArrayList;

/**
 * 应用入口：保存单例、当前位置和打开的页面，exit() 关闭所有页面。
 */
public class BaseApp extends Application {
	private static BaseApp instance;
	public static DCBD_Info dcbd_info;
	private ArrayList<Activity> activitys = new ArrayList<Activity>();
	private double currentLatitude;
	private double currentLongitude;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		dcbd_info = new DCBD_Info(this);
	}

	public static BaseApp getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activitys.add(activity);
	}

	public void removeActivity(Activity activity) {
		activitys.remove(activity);
	}

	/**
	 * 关闭所有打开的页面
	 */
	public void exit() {
		// Iterates over a copy so that removeActivity calls made while pages finish cannot disturb
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activitys)) {
			activity.finish();
		}
		activitys.clear();
	}

	public double getCurrentLatitude() {
		return currentLatitude;
	}

	public void setCurrentLatitude(double currentLatitude) {
		this.currentLatitude = currentLatitude;
	}

	public double getCurrentLongitude() {
		return currentLongitude;
	}

	public void setCurrentLongitude(double currentLongitude) {
		this.currentLongitude = currentLongitude;
	}
}
