/*
 * Follows the update path from the splash dialog's OK button into the download service and checks
 * how it ends. On success the service starts the package installer on the downloaded file and
 * stops itself. On a failed download it shows a failure toast, starts nothing and stops itself.
 * run builds, creates and starts the service with the given intent.
 */
package com.obbetec.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.lorvofen.R;
import com.obbetec.AppTestCase;
import com.obbetec.activity.MainActivity;
import com.obbetec.activity.SplashActivity;
import com.obbetec.http.HttpUrlConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateAppServiceTest extends AppTestCase {
	private Intent mstarted;

	private UpdateAppService run(Intent intent) {
		// startCommand(0, 1) passes no flags and start id 1, as for a first start.
		return Robolectric.buildService(UpdateAppService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void splashOkDownloadsApkAndStartsInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server.setVersion("1.0.1");
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> (mstarted = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), mstarted.getComponent().getClassName());
		// OK both opens the main screen and queues the service intent; Robolectric does not start
		// queued services, so run drives it by hand.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(UpdateAppService.class.getName(), intent.getComponent().getClassName());

		UpdateAppService service = run(intent);
		waitFor(() -> (mstarted = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, mstarted.getAction());
		assertEquals("application/vnd.android.package-archive", mstarted.getType());
		File apk = new File(mstarted.getData().getPath());
		// The installer's file must match the server's APK byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/app.apk")), Files.readAllBytes(apk.toPath()));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void failedDownloadIsToldAndServiceStops() throws Exception {
		// Points the download at a path the server does not have, so the download fails.
		HttpUrlConfig.DOWNLOADAPKURL = HttpUrlConfig.BASE_URL + "/static/missing.apk";
		UpdateAppService service = run(new Intent(RuntimeEnvironment.getApplication(), UpdateAppService.class));
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
