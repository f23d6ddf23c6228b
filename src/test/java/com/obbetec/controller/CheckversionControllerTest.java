/*
 * Runs the version check against versions set on the test server. It records which callback
 * answered as a prefixed string, so each case compares one string. A newer version also sets the
 * download URL.
 */
package com.obbetec.controller;

import static org.junit.Assert.assertEquals;

import com.obbetec.AppTestCase;
import com.obbetec.http.HttpUrlConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CheckversionControllerTest extends AppTestCase {
	/**
	 * Reset to null before each check, so the wait sees only that check's answer.
	 */
	private String manswer;

	/** Checks against the server's version (the manifest says 1.0.0); "new: ..." or "fail: ...". */
	private String check(String serverVersion) throws Exception {
		server.setVersion(serverVersion);
		manswer = null;
		new CheckversionController(RuntimeEnvironment.getApplication()).beginCheckVersion(new CheckversionController.CheckversionCallback() {
			@Override
			public void success(String success) {
				manswer = "new: " + success;
			}

			@Override
			public void fail(String fail) {
				manswer = "fail: " + fail;
			}
		});
		waitFor(() -> manswer != null);
		return manswer;
	}

	@Test
	public void newerMinorOrPatchIsNewAndSetsDownloadUrl() throws Exception {
		// Cleared first, so the assertion below shows the check itself set the URL.
		HttpUrlConfig.DOWNLOADAPKURL = "";
		assertEquals("new: 检测到新版本", check("1.0.1"));
		assertEquals(HttpUrlConfig.BASE_URL + "/static/app.apk", HttpUrlConfig.DOWNLOADAPKURL);
		assertEquals("new: 检测到新版本", check("1.1.0"));
	}

	@Test
	public void olderMajorOrMalformedVersionIsNotNew() throws Exception {
		assertEquals("fail: 当前已是最新版本", check("0.5.0"));
		// A two-part version ends in the error message rather than the older-version one.
		assertEquals("fail: 异常失败", check("1.0"));
	}
}
