/*
 * Covers the topic page opened from the topics list: its header row, paged comments, and text,
 * image, video and voice comments. It also checks how the media they carry is downloaded and
 * played. openFirstTopic clicks the first topic in the list and builds the page from the intent
 * that click queued. Each test therefore adds its topics and comments to the test server before
 * opening the page. Comments are read back from the comment list's adapter as message objects,
 * newest first.
 */
package com.obbetec.activity.topicscontent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvofen.R;
import com.obbetec.TopicsTestCase;
import com.obbetec.activity.LoginActivity;
import com.obbetec.activity.MainActivity;
import com.obbetec.activity.PublishTopicsActivity;
import com.obbetec.activity.topicscontent.entity.EMMessage;
import com.obbetec.activity.topicscontent.entity.ImageMessageBody;
import com.obbetec.activity.topicscontent.entity.TextMessageBody;
import com.obbetec.activity.topicscontent.entity.VideoMessageBody;
import com.obbetec.activity.topicscontent.entity.VoiceMessageBody;
import com.obbetec.common.xlistview.XListView;
import com.obbetec.controller.Callback;
import com.obbetec.controller.UpLoadAvatarController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class TopicsContentActivityTest extends TopicsTestCase {
	private TopicsContentActivity a;
	private XListView list;

	/** Taps the first row of the topics list and opens the topic page it asks for. */
	private void openFirstTopic() throws Exception {
		MainActivity main = openTopics();
		// Position 2 is the first topic row, past the list's header rows; the page is then built
		// from the queued intent so it gets the same extras.
		topicsList.performItemClick(null, 2, 0);
		a = Robolectric.buildActivity(TopicsContentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		list = (XListView) a.findViewById(R.id.xListView);
	}

	private List<EMMessage> comments() {
		return items(list, EMMessage.class);
	}

	private List<String> texts() {
		// Casts each body to a text body, so this only suits lists that hold text comments.
		return comments().stream().map(m -> ((TextMessageBody) m.getBody()).getMessage()).collect(Collectors.toList());
	}

	private void sendText(String text) {
		((TextView) a.findViewById(R.id.et_sendmessage)).setText(text);
		a.findViewById(R.id.btn_send).performClick();
	}

	private void tapFirstComment() {
		// The first comment sits right after the header rows, at the index getHeaderViewsCount()
		// returns.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
	}

	/** A text comment: empty refused, logged out sent to log in, else sent and the comments reload. */
	@Test
	public void topicFromTheListShowsItsCommentsAndTakesATextComment() throws Exception {
		server.addComment(server.addTopic("u", "路况", "前方堵车"), "u", "c1");
		openFirstTopic();
		// Adapter position 1 is the header row showing the topic itself.
		View top = list.getAdapter().getView(1, null, list);
		assertEquals("路况", ((TextView) top.findViewById(R.id.tv_topic_title)).getText().toString());
		assertEquals("前方堵车", ((TextView) top.findViewById(R.id.tv_topic_content)).getText().toString());
		waitFor(() -> comments().size() == 1);

		// A single space counts as empty, so the input is trimmed before it is checked.
		sendText(" ");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		sendText("绕行吧");
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		loggedIn("13800000001", "pwd");
		sendText("绕行吧");
		waitFor(() -> comments().size() == 2);
		// The new comment comes first, and the input box is cleared after sending.
		assertEquals(Arrays.asList("绕行吧", "c1"), texts());
		assertEquals("", ((TextView) a.findViewById(R.id.et_sendmessage)).getText().toString());
	}

	@Test
	public void commentsPageByTheEndTimeCursor() throws Exception {
		String id = server.addTopic("u", "t", "c");
		for (int i = 1; i <= 12; i++) {
			server.addComment(id, "u", "c" + i);
		}
		openFirstTopic();
		waitFor(() -> comments().size() == 10);
		// First page: the ten newest, c12 down to c3; the footer then loads c2 and c1 and hides,
		// as that is the last page.
		assertEquals(Arrays.asList("c12", "c11", "c10", "c9", "c8", "c7", "c6", "c5", "c4", "c3"), texts());
		footer(list).performClick();
		waitFor(() -> comments().size() == 12);
		assertEquals(Arrays.asList("c2", "c1"), texts().subList(10, 12));
		assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void imageAndVideoCommentsAndTheVideoIsDownloadedThenPlayed() throws Exception {
		loggedIn("13800000001", "pwd");
		server.addTopic("u", "t", "c");
		openFirstTopic();
		pick(a, R.id.btn_picture, galleryFile("pic.png", png()));
		waitFor(() -> comments().size() == 1);
		assertEquals(EMMessage.Type.IMAGE, comments().get(0).getType());
		// The uploaded image's remote URL must serve exactly the picked bytes.
		assertArrayEquals(png(), fetch(((ImageMessageBody) comments().get(0).getBody()).getRemoteUrl()));

		pick(a, R.id.btn_video, galleryVideo("clip.mp4"));
		waitFor(() -> comments().size() == 2);
		assertEquals(EMMessage.Type.VIDEO, comments().get(0).getType());
		VideoMessageBody video = (VideoMessageBody) comments().get(0).getBody();
		assertTrue(fetch(video.getThumbnailUrl()).length > 0);
		tapFirstComment();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		// The play intent points at the local file, whose content must equal the video bytes the
		// server returned.
		assertEquals(Uri.fromFile(new File(video.getLocalUrl())), play.getData());
		assertArrayEquals("video".getBytes(), Files.readAllBytes(new File(video.getLocalUrl()).toPath()));
	}

	/** A published video topic's picture has the play mark; a tap downloads the topic's video, then plays it. */
	@Test
	public void videoTopicsPictureDownloadsThenPlaysItsVideo() throws Exception {
		loggedIn("13800000001", "pwd");
		PublishTopicsActivity p = Robolectric.buildActivity(PublishTopicsActivity.class).setup().get();
		// Publishes a video topic through the publish screen first, so the first row of the topics
		// list is that topic.
		pick(p, R.id.iv_add_video, galleryVideo("clip.mp4"));
		((TextView) p.findViewById(R.id.et_topictitle)).setText("视频");
		((TextView) p.findViewById(R.id.et_topiccontent)).setText("有视频");
		p.findViewById(R.id.btn_senttopic).performClick();
		waitFor(p::isFinishing);
		openFirstTopic();
		View top = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, top.findViewById(R.id.iv_play).getVisibility());

		top.findViewById(R.id.iv_topicimage).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		String file = topics().get(0).getFile();
		// Only the file name is compared: the downloaded copy keeps the name after the last slash
		// of the topic's file path.
		assertTrue(play.getData().getPath().endsWith(file.substring(file.lastIndexOf('/'))));
		assertArrayEquals("video".getBytes(), Files.readAllBytes(new File(play.getData().getPath()).toPath()));
	}

	/**
	 * Waits until the image view has a drawable, because avatars are set later than the row is
	 * built, then returns the view.
	 */
	private static ImageView avatar(View row, int id) throws Exception {
		ImageView avatar = (ImageView) row.findViewById(id);
		waitFor(() -> avatar.getDrawable() != null);
		return avatar;
	}

	/** The author's uploaded avatar in the topics list and in comment rows; the default one for an author without. */
	@Test
	public void authorsAvatarsShowInTopicAndCommentRows() throws Exception {
		loggedIn("13800000001", "pwd");
		final boolean[] uploaded = { false };
		// Uploads the logged-in account's avatar and waits for the success callback, so topics and
		// comments by that account have a picture to show.
		new UpLoadAvatarController(RuntimeEnvironment.getApplication()).upLoadAvatar("", galleryFile("head.png", png()),
				new Callback() {
					@Override
					public void success(String success) {
						uploaded[0] = true;
					}

					@Override
					public void fail(String fail) {
					}
				});
		waitFor(() -> uploaded[0]);
		server.addTopic("u", "无头像", "c");
		// This second topic is newer and listed first; it and the comment by the same account
		// carry the uploaded avatar.
		String id = server.addTopic("13800000001", "有头像", "c");
		server.addComment(id, "u", "c0");
		server.addComment(id, "13800000001", "c1");

		openFirstTopic();
		int first = topicsList.getHeaderViewsCount();
		ImageView withAvatar = avatar(topicsList.getAdapter().getView(first, null, topicsList),
				R.id.iv_topics_item_avatar);
		// Width 8 identifies the uploaded picture rather than the default one.
		assertEquals(8, ((BitmapDrawable) withAvatar.getDrawable()).getBitmap().getWidth());
		ImageView without = avatar(topicsList.getAdapter().getView(first + 1, null, topicsList),
				R.id.iv_topics_item_avatar);
		// The default avatar is recognised by the resource it was created from.
		assertEquals(R.drawable.image_default_avatar, shadowOf(without.getDrawable()).getCreatedFromResId());

		waitFor(() -> comments().size() == 2);
		int row = list.getHeaderViewsCount();
		assertEquals(8, ((BitmapDrawable) avatar(list.getAdapter().getView(row, null, list), R.id.iv_userhead)
				.getDrawable()).getBitmap().getWidth());
		assertEquals(R.drawable.image_default_avatar,
				shadowOf(avatar(list.getAdapter().getView(row + 1, null, list), R.id.iv_userhead).getDrawable())
						.getCreatedFromResId());
	}

	@Test
	public void heldVoiceIsSentThenDownloadedAndPlayed() throws Exception {
		loggedIn("13800000001", "pwd");
		server.addTopic("u", "t", "c");
		openFirstTopic();
		// Switches the input to voice mode, which shows the hold-to-speak button.
		a.findViewById(R.id.btn_set_mode_voice).performClick();
		View speak = a.findViewById(R.id.btn_press_to_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());
		long t = SystemClock.uptimeMillis();
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Down, then up 2000 ms later: a two-second press records and sends one voice comment.
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(() -> comments().size() == 1);
		assertEquals(EMMessage.Type.VOICE, comments().get(0).getType());

		// the player knows only the downloaded copy
		String local = ((VoiceMessageBody) comments().get(0).getBody()).getLocalUrl();
		// Registers media info only for the local path, so playback can start only when that
		// downloaded file is the data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		// Captures the player the page creates; the test then waits until it is playing.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		tapFirstComment();
		waitFor(() -> player[0] != null && player[0].isPlaying());
		assertTrue(new File(local).exists());
	}
}
