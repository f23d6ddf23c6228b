/*
 * Speaks text and navigation prompts through one TextToSpeech engine held by a lazily created
 * singleton. The engine binds asynchronously: init creates it, and onInit marks it ready and
 * replays text that failed before binding. destroy shuts the engine down so that init can create
 * it again. startSpeaking and stopSpeaking gate all output, and playText reads the speed and voice
 * settings on every call. Of the navigation listener methods, only onGetNavigationText does work:
 * it speaks the prompt, then the traffic message held in static fields shared with other screens.
 */
package com.obbetec.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.BroadcastMode;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.obbetec.bean.DCBD_Info;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 语音播报：用系统 TextToSpeech 朗读文字和导航播报，语速、声音取自设置。
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {
	//导航中的当前位置、目的地（未知时为 ""）和行驶方向（-1 表示未知）。
	public static String mlat = "";
	public static String mlong = "";
	public static String dlat = "";
	public static String dlong = "";
	public static float mNaviDirection = -1f;
	//导航中查到的路况信息，由 SimpleNaviActivity 写入。
	public static String trafficmsg = "";
	//为 true 时，下一次导航播报后一定播报路况信息。
	public static boolean ttsisfirstspeak = false;

	private static TTSController minstance;
	private Context mcontext;
	private TextToSpeech mtts;
	private boolean misinited = false;
	private boolean misspeaking = false;
	private String mlasttrafficmsg = "";
	//引擎绑定前无法朗读的文字，绑定后再读。
	private ArrayList<String> mpendingtexts = new ArrayList<String>();

	private TTSController(Context context) {
		mcontext = context.getApplicationContext();
	}

	public static TTSController getInstance(Context context) {
		// The context from the first call is used; contexts passed later are ignored.
		if (minstance == null) {
			minstance = new TTSController(context);
		}
		return minstance;
	}

	/**
	 * 创建语音引擎（只创建一次，destroy 之后可再次创建）
	 */
	public void init() {
		if (mtts == null) {
			// Cleared here so that text spoken before the new engine binds is queued instead of
			// lost.
			misinited = false;
			mtts = new TextToSpeech(mcontext, this);
		}
	}

	@Override
	public void onInit(int status) {
		// A null engine means destroy ran before binding finished, so this late callback is
		// ignored.
		if (status != TextToSpeech.SUCCESS || mtts == null) {
			return;
		}
		// Set before the replay loop, so a failing playText cannot add to the list while it is
		// being iterated.
		misinited = true;
		mtts.setLanguage(Locale.CHINA);
		for (String text : mpendingtexts) {
			playText(text);
		}
		mpendingtexts.clear();
	}

	/**
	 * 开始播报；导航的播报模式在这里交给导航引擎
	 */
	public void startSpeaking() {
		init();
		misspeaking = true;
		// Any mode setting other than the concise one gives detailed prompts.
		AMapNavi.getInstance(mcontext).setBroadcastMode(
				"简洁播报".equals(DCBD_Info.getNavimode()) ? BroadcastMode.CONCISE : BroadcastMode.DETAIL);
	}

	public void stopSpeaking() {
		misspeaking = false;
		mpendingtexts.clear();
		if (mtts != null) {
			mtts.stop();
		}
	}

	public void playText(String text) {
		if (!misspeaking || mtts == null || text == null || "".equals(text)) {
			return;
		}
		//每次朗读前读取设置，修改后立即生效。
		String speed = DCBD_Info.getSpeakspeed();
		if ("较慢语速".equals(speed)) {
			mtts.setSpeechRate(0.7f);
		} else if ("较快语速".equals(speed)) {
			mtts.setSpeechRate(1.5f);
		} else {
			mtts.setSpeechRate(1.0f);
		}
		//xiaoyu 男声，xiaoyan 女声。
		mtts.setPitch("xiaoyu".equals(DCBD_Info.getTtsrole()) ? 0.8f : 1.2f);
		// QUEUE_ADD plays prompts one after another. A failed speak is kept only before binding;
		// after that the text is dropped.
		if (mtts.speak(text, TextToSpeech.QUEUE_ADD, null) == TextToSpeech.ERROR && !misinited) {
			mpendingtexts.add(text);
		}
	}

	public void destroy() {
		misspeaking = false;
		misinited = false;
		mpendingtexts.clear();
		// Resetting this makes the next session speak the current traffic message again.
		mlasttrafficmsg = "";
		if (mtts != null) {
			mtts.stop();
			mtts.shutdown();
			mtts = null;
		}
	}

	/**
	 * 导航播报：先读播报文字，再读新的路况信息
	 */
	@Override
	public void onGetNavigationText(int type, String text) {
		if (!misspeaking) {
			return;
		}
		playText(text);
		// Example: with trafficmsg "A" and nothing spoken yet, "A" follows the prompt and is
		// remembered. Later prompts skip it while it stays "A", unless ttsisfirstspeak is set,
		// which forces one more reading.
		if (!"".equals(trafficmsg) && (ttsisfirstspeak || !trafficmsg.equals(mlasttrafficmsg))) {
			ttsisfirstspeak = false;
			mlasttrafficmsg = trafficmsg;
			playText(trafficmsg);
		}
	}

	/**
	 * This and the listener methods below are left empty.
	 */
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
	public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
	}

	@Override
	public void notifyParallelRoad(int i) {
	}
}
