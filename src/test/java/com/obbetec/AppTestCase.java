package com.obbetec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbetec.bean.DCBD_Info;
import com.obbetec.http.HttpUrlConfig;

import java.net.URI;
import java.util.concurrent.Callable;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	/** A user the server knows, logged in on the device. */
	protected void loggedIn(String userName, String password) {
		server.addUser(userName, password);
		DCBD_Info.setLoginName(userName);
		DCBD_Info.setLoginPassword(password);
		DCBD_Info.setFullName(userName);
	}
}
