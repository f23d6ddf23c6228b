/*
 * Starts the backend server on the port in HttpUrlConfig.BASE_URL and builds the launcher
 * activity. It then prints the visible views and saves a PNG of the window. print walks the view
 * tree depth first and lists views that have an app id or non-empty text.
 */
package com.obbetec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetec.activity.GuidePageActivity;
import com.obbetec.http.HttpUrlConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the backend stand-in and the launcher activity under Robolectric.
 * Prints what the first screen shows and draws it to target/first-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		BackendServer server = BackendServer.start(URI.create(HttpUrlConfig.BASE_URL).getPort());
		try {
			// setup takes the activity through create, start, resume and becoming visible, so the
			// window has a laid-out size to draw.
			Activity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
			View root = activity.getWindow().getDecorView();
			System.out.println("首屏: " + activity.getClass().getSimpleName());
			print(root);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory; the target folder must already exist,
			// or opening the stream fails.
			File png = new File("target/first-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("截图: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/** Every shown view that has an id or a text. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// App resource ids have 0x7f in their top byte. Framework and generated ids skip this
		// branch and fall through to the text check.
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " ("
					+ view.getClass().getSimpleName() + ")" + text);
		} else if (text.length() > 3) {
			System.out.println("  " + view.getClass().getSimpleName() + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
