package com.obbetec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.amap.api.services.nearby.NearbySearch;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.controller.Callback;
import com.obbetec.controller.GetUserInfoController;
import com.obbetec.controller.LoginController;
import com.obbetec.http.HttpUrlConfig;
import com.obbetec.util.TTSController;

import java.net.URI;
import java.util.concurrent.Callable;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test against a fresh backend stand-in on HttpUrlConfig's port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(URI.create(HttpUrlConfig.BASE_URL).getPort());
	}

	/** Singletons that outlive a test: the map tab's speech and nearby search, the navigation engine. */
	@Before
	public void resetSingletons() {
		ReflectionHelpers.setStaticField(TTSController.class, "minstance", null);
		TTSController.trafficmsg = "";
		TTSController.ttsisfirstspeak = false;
		TTSController.mlat = TTSController.mlong = TTSController.dlat = TTSController.dlong = "";
		TTSController.mNaviDirection = -1f;
		ReflectionHelpers.setStaticField(AMapNavi.class, "sinstance", null);
		NearbySearch.destroy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds: replies arrive from network threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Loads the user's profile from the server into DCBD_Info, as login does. */
	protected static void reloadProfile(Context context, String userName) throws Exception {
		final boolean[] done = { false };
		new GetUserInfoController(context).getUserInfo(userName, new Callback() {
			@Override
			public void success(String success) {
				done[0] = true;
			}

			@Override
			public void fail(String fail) {
			}
		});
		waitFor(() -> done[0]);
	}

	/** LoginController's answer for these credentials. */
	protected static String login(Context context, String userName, String password) throws Exception {
		final String[] answer = { null };
		new LoginController(context).login(userName, password, new Callback() {
			@Override
			public void success(String success) {
				answer[0] = success;
			}

			@Override
			public void fail(String fail) {
				answer[0] = fail;
			}
		});
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/** A user the server knows, logged in on the device. */
	protected void loggedIn(String userName, String password) {
		server.addUser(userName, password);
		DCBD_Info.setLoginName(userName);
		DCBD_Info.setLoginPassword(password);
		DCBD_Info.setFullName(userName);
	}
}
