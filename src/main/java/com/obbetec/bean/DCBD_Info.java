/*
 * Stores login details and voice and refresh settings as strings or a boolean in the private
 * preferences file "dcbd_info". The constructor only opens that file into a static field. Every
 * accessor is static and goes through that field, so BaseApp.onCreate must have built an instance
 * before any call. Getters fall back to their defaults when a key is absent, and each setter saves
 * its single key with commit, which writes synchronously.
 */
package com.obbetec.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息与设置，保存在 SharedPreferences 中，重启后仍然有效。
 */
public class DCBD_Info {
	private static SharedPreferences msp;

	public DCBD_Info(Context context) {
		msp = context.getSharedPreferences("dcbd_info", Context.MODE_PRIVATE);
	}

	private static String get(String key, String def) {
		return msp.getString(key, def);
	}

	private static void put(String key, String value) {
		msp.edit().putString(key, value).commit();
	}

	/**
	 * Defaults to true, so the app counts as first used until false has been stored.
	 */
	public static boolean isIsfirstusethapp() {
		return msp.getBoolean("isfirstusethapp", true);
	}

	public static void setIsfirstusethapp(boolean isfirstusethapp) {
		msp.edit().putBoolean("isfirstusethapp", isfirstusethapp).commit();
	}

	/**
	 * An empty string, not null, means no login name has been saved.
	 */
	public static String getLoginName() {
		return get("loginname", "");
	}

	public static void setLoginName(String loginname) {
		put("loginname", loginname);
	}

	public static String getLoginPassword() {
		return get("loginpassword", "");
	}

	public static void setLoginPassword(String loginpassword) {
		put("loginpassword", loginpassword);
	}

	public static String getFullName() {
		return get("fullname", "");
	}

	public static void setFullName(String fullname) {
		put("fullname", fullname);
	}

	public static String getUserSex() {
		return get("usersex", "");
	}

	public static void setUserSex(String usersex) {
		put("usersex", usersex);
	}

	public static String getUserAvatar() {
		return get("useravatar", "");
	}

	public static void setUserAvatar(String useravatar) {
		put("useravatar", useravatar);
	}

	/**
	 * 在线用户刷新间隔（分钟）
	 */
	public static String getRefreshOnlineUserInterval() {
		// Kept as a string, so callers must parse it; the default "3" applies until a value is
		// saved.
		return get("refreshonlineuserinterval", "3");
	}

	public static void setRefreshOnlineUserInterval(String interval) {
		put("refreshonlineuserinterval", interval);
	}

	/**
	 * 路况播报间隔（分钟）
	 */
	public static String getRefreshStateOfRoadsInterval() {
		return get("refreshstateofroadsinterval", "3");
	}

	public static void setRefreshStateOfRoadsInterval(String interval) {
		put("refreshstateofroadsinterval", interval);
	}

	public static String getTtsrole() {
		return get("ttsrole", "xiaoyan");
	}

	public static void setTtsrole(String ttsrole) {
		put("ttsrole", ttsrole);
	}

	public static String getNavimode() {
		return get("navimode", "详细播报");
	}

	public static void setNavimode(String navimode) {
		put("navimode", navimode);
	}

	public static String getSpeakspeed() {
		return get("speakspeed", "正常语速");
	}

	public static void setSpeakspeed(String speakspeed) {
		put("speakspeed", speakspeed);
	}
}
