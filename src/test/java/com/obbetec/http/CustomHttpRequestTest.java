package com.obbetec.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbetec.AppTestCase;
import com.obbetec.controller.Callback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CustomHttpRequestTest extends AppTestCase {

	/** The answer waits on the main thread; a garbage collection meanwhile must not lose the callback. */
	@Test
	public void answerSurvivesAGarbageCollectionBeforeItIsHandled() throws Exception {
		String[] result = new String[1];
		CustomHttpRequest.get(RuntimeEnvironment.getApplication(), HttpUrlConfig.RECOMMENTTOPICLIST, new Callback() {
			@Override
			public void success(String success) {
				result[0] = "ok";
			}

			@Override
			public void fail(String fail) {
				result[0] = fail;
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		Thread.sleep(200); // the request thread lets go of it
		System.gc();
		waitFor(() -> result[0] != null);
		assertEquals("ok", result[0]);
	}
}
