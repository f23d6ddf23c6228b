package com.obbetec.util;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.obbetec.MapTestCase;
import com.obbetec.bean.DCBD_Info;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

public class TTSControllerTest extends MapTestCase {
	private TTSController controller;

	@Before
	public void startSpeaking() {
		controller = TTSController.getInstance(app);
		controller.init();
		controller.startSpeaking();
	}

	/** The rate and pitch TextToSpeech holds, in percent. */
	private static String voice() {
		Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
		return params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE) + "/" + params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH);
	}

	@Test
	public void speechRateAndVoiceFollowTheSettings() {
		DCBD_Info.setSpeakspeed("较慢语速");
		DCBD_Info.setTtsrole("xiaoyu");
		controller.playText("一");
		assertEquals("70/80", voice());
		DCBD_Info.setSpeakspeed("较快语速");
		DCBD_Info.setTtsrole("xiaoyan");
		controller.playText("二");
		assertEquals("150/120", voice());
	}

	@Test
	public void nothingIsSpokenAfterStopSpeaking() {
		controller.stopSpeaking();
		TTSController.trafficmsg = "前方拥堵";
		controller.playText("一");
		controller.onGetNavigationText(1, "二");
		assertEquals(Arrays.asList(), tts().getSpokenTextList());
	}

	@Test
	public void trafficMessageIsSpokenOnceUntilItChanges() {
		TTSController.trafficmsg = "前方拥堵";
		controller.onGetNavigationText(1, "一");
		controller.onGetNavigationText(1, "二");
		TTSController.trafficmsg = "前方施工";
		controller.onGetNavigationText(1, "三");
		// a new navigation session speaks it again at its first guidance
		TTSController.ttsisfirstspeak = true;
		controller.onGetNavigationText(1, "四");
		assertEquals(Arrays.asList("一", "前方拥堵", "二", "三", "前方施工", "四", "前方施工"), tts().getSpokenTextList());
	}
}
