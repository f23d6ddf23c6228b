// Stand-in for the Baidu speech SDK's VoiceRecognitionService: a plain RecognitionService that recognises nothing itself.
package com.baidu.speech;

import android.content.Intent;
import android.speech.RecognitionService;

public class VoiceRecognitionService extends RecognitionService {

	@Override
	protected void onStartListening(Intent recognizerIntent, Callback listener) {
	}

	@Override
	protected void onCancel(Callback listener) {
	}

	@Override
	protected void onStopListening(Callback listener) {
	}
}
