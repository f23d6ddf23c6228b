/*
 * Covers publishing topics from the topics tab; a helper fills the title and content and presses
 * send on the publish screen. One test checks that a published text topic heads the list after the
 * main screen receives the publish result. Another checks that picked images and videos travel
 * with the topic as files the server returns byte for byte. The last checks that logged-out users
 * get the login dialog and that blank fields are refused.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorvofen.R;
import com.obbetec.TopicsTestCase;
import com.obbetec.bean.TopicInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PublishTopicsActivityTest extends TopicsTestCase {

	/**
	 * A null intent is accepted: the media test builds the screen directly rather than through the
	 * tab's button.
	 */
	private static PublishTopicsActivity start(Intent intent) {
		return Robolectric.buildActivity(PublishTopicsActivity.class, intent).setup().get();
	}

	private static void send(PublishTopicsActivity p, String title, String text) {
		((TextView) p.findViewById(R.id.et_topictitle)).setText(title);
		((TextView) p.findViewById(R.id.et_topiccontent)).setText(text);
		p.findViewById(R.id.btn_senttopic).performClick();
	}

	@Test
	public void publishedTextTopicShowsInTheRefreshedList() throws Exception {
		loggedIn("13800000001", "pwd");
		// One existing topic means the refreshed list must grow to two, which gives the wait a
		// clear end.
		server.addTopic("u", "old", "c");
		MainActivity main = openTopics();
		tab().findViewById(R.id.title_left_text).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		PublishTopicsActivity p = start(started);
		send(p, "路况", "堵车");
		waitFor(p::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

		// The same intent is handed back to the main screen with RESULT_OK, as Android would after
		// the publish screen finished.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
		waitFor(() -> titles().size() == 2);
		// The new topic heads the list above the seeded one and carries the logged-in name.
		assertEquals(Arrays.asList("路况", "old"), titles());
		assertEquals("13800000001", topics().get(0).getUserName());
	}

	/** An image goes up as an IMAGE topic, a video as a VIDEO topic with a thumbnail; the server serves the files. */
	@Test
	public void imageAndVideoTopicsCarryTheirUploadedFiles() throws Exception {
		loggedIn("13800000001", "pwd");
		PublishTopicsActivity p = start(null);
		pick(p, R.id.iv_add_image, galleryFile("pic.png", png()));
		send(p, "图", "有图");
		waitFor(p::isFinishing);
		p = start(null);
		pick(p, R.id.iv_add_video, galleryVideo("clip.mp4"));
		send(p, "视频", "有视频");
		waitFor(p::isFinishing);

		openTopics();
		// The video was published second, so it comes first in the list and the image comes
		// second.
		TopicInfo video = topics().get(0), image = topics().get(1);
		assertEquals("IMAGE", image.getType());
		assertArrayEquals(png(), fetch(image.getFile()));
		assertEquals("VIDEO", video.getType());
		// The video must come back as the bytes of the string video, and its thumbnail must merely
		// be non-empty; the thumbnail's bytes are not checked.
		assertArrayEquals("video".getBytes(), fetch(video.getFile()));
		assertTrue(fetch(video.getThumb()).length > 0);
	}

	@Test
	public void loggedOutIsAskedToLogInAndEmptyFieldsAreRefused() throws Exception {
		MainActivity main = openTopics();
		tab().findViewById(R.id.title_left_text).performClick();
		assertTrue(MainActivity.checkloginDialog.isShowing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		loggedIn("13800000001", "pwd");
		tab().findViewById(R.id.title_left_text).performClick();
		PublishTopicsActivity p = start(shadowOf(main).getNextStartedActivity());
		// A title of a single space counts as empty; the content check is reached only once the
		// title passes.
		send(p, " ", "堵车");
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		send(p, "路况", "");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
	}
}
