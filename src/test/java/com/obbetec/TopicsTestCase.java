package com.obbetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lorvofen.R;
import com.obbetec.activity.MainActivity;
import com.obbetec.activity.mainfragment.FragmentTopics;
import com.obbetec.bean.TopicInfo;
import com.obbetec.common.xlistview.XListView;
import com.obbetec.http.HttpUrlConfig;
import com.obbetec.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The topics tab of MainActivity (FragmentTopics) against the backend stand-in.
 */
public abstract class TopicsTestCase extends AppTestCase {

	/** The topics tab's list, once openTopics has shown it. */
	protected static XListView topicsList;

	@Before
	public void resetList() {
		topicsList = null;
	}

	/** MainActivity switched to the topics tab, once its first page has been shown. */
	protected MainActivity openTopics() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.radioGroup.check(R.id.radio_topics);
		FragmentTopics fragment = ReflectionHelpers.getField(main, "mfragmenttopics");
		waitFor(() -> (topicsList = ReflectionHelpers.getField(fragment, "xlistview")) != null && !refreshing(topicsList));
		return main;
	}

	/** The topics tab's own view (the map tab has a title bar with the same ids). */
	protected static View tab() {
		return (View) topicsList.getParent();
	}

	protected static boolean refreshing(XListView list) {
		return list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_progressbar)
				.getVisibility() == View.VISIBLE;
	}

	/** The rows of a list that hold a T (not its headers or footer), in order. */
	protected static <T> List<T> items(ListView list, Class<T> type) {
		List<T> items = new ArrayList<T>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (type.isInstance(list.getAdapter().getItem(i))) {
				items.add(type.cast(list.getAdapter().getItem(i)));
			}
		}
		return items;
	}

	protected static List<TopicInfo> topics() {
		return items(topicsList, TopicInfo.class);
	}

	protected static List<String> titles() {
		return topics().stream().map(TopicInfo::getTitle).collect(Collectors.toList());
	}

	/** Taps the button that opens the gallery and picks src there. */
	protected static void pick(Activity a, int button, File src) {
		a.findViewById(button).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
	}

	/** A gallery file (outside the app's own folders). */
	protected static File galleryFile(String name, byte[] data) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), data);
		return f;
	}

	protected static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** A gallery video whose copy in the app's video folder yields a frame for the thumbnail. */
	protected static File galleryVideo(String name) throws IOException {
		String p = Utils.getFileAddress(2) + name;
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
		ShadowMediaMetadataRetriever.addFrame(p, 500000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		return galleryFile(name, "video".getBytes());
	}

	/** A file the server serves (a URL or a path on the server). */
	protected static byte[] fetch(String url) throws IOException {
		try (InputStream in = new URL(url.startsWith("/") ? HttpUrlConfig.BASE_URL + url : url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The list's load-more footer, as a user taps it. */
	protected static View footer(XListView list) {
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** A finger drag on the list from y0 to y1 in 30 px steps. */
	protected static void drag(View list, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		int step = y1 > y0 ? 30 : -30;
		for (int y = y0 + step; step > 0 ? y <= y1 : y >= y1; y += step) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, y1, 0));
	}
}
