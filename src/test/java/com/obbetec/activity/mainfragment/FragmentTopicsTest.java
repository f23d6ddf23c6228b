/*
 * Checks the topics tab through helpers of the topics test base. The list shows the ten newest
 * topics, newest first, with titles in the header and three dots under it. The footer loads the
 * rest and hides once none remain, and pulling down reloads the first page. Other tests open a
 * topic with the confirm key and page the most-commented order.
 */
package com.obbetec.activity.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvofen.R;
import com.obbetec.TopicsTestCase;
import com.obbetec.activity.MainActivity;
import com.obbetec.bean.TopicInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FragmentTopicsTest extends TopicsTestCase {

	private static String text(int id) {
		return ((TextView) tab().findViewById(id)).getText().toString();
	}

	private static int footerShown() {
		// Visibility of the footer's content: VISIBLE while more pages may follow, GONE after the
		// last page has loaded.
		return footer(topicsList).findViewById(R.id.xlistview_footer_content).getVisibility();
	}

	@Test
	public void newestTenThenLoadMoreThenPullToRefresh() throws Exception {
		for (int i = 1; i <= 12; i++) {
			server.addTopic("u", "t" + i, "c" + i);
		}
		openTopics();
		LinearLayout dots = (LinearLayout) tab().findViewById(R.id.ovalLayout1);
		// Waits for the three dots and the fourth header title both to be filled before any
		// assertion.
		waitFor(() -> dots.getChildCount() == 3 && text(R.id.radio_topic_four).length() > 0);
		assertEquals(Arrays.asList("t12", "t11", "t10", "t9", "t8", "t7", "t6", "t5", "t4", "t3"), titles());
		assertEquals("#t12#", text(R.id.radio_topic_one));
		assertEquals("#t9#", text(R.id.radio_topic_four));
		assertEquals(View.VISIBLE, footerShown());

		footer(topicsList).performClick();
		// Twelve topics: the first ten plus the last two, t2 and t1, with the oldest at the end.
		waitFor(() -> titles().size() == 12);
		assertEquals(Arrays.asList("t2", "t1"), titles().subList(10, 12));
		assertEquals(View.GONE, footerShown());

		server.addTopic("u", "t13", "c13");
		// Drags from y 10 down to y 400, a pull at the top that refreshes to a first page of ten
		// with the new topic first.
		drag(topicsList, 10, 400);
		waitFor(() -> !refreshing(topicsList));
		assertEquals(10, titles().size());
		assertEquals("t13", titles().get(0));
		assertEquals(View.VISIBLE, footerShown());
	}

	/** Confirm key on the list as it opens (a keyboard user): the selection is the first topic, not the header. */
	@Test
	public void confirmKeyOpensFirstTopicNotHeader() throws Exception {
		server.addTopic("u", "t1", "c1");
		MainActivity main = openTopics();
		topicsList.requestFocus();
		topicsList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		topicsList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		TopicInfo topic = (TopicInfo) shadowOf(main).getNextStartedActivity().getSerializableExtra("topic");
		assertEquals("t1", topic.getTitle());
	}

	/** 最热: by comment count, ties newest first; the next page continues after (cnum, cid). */
	@Test
	public void hottestOrderPagesByCommentCountCursor() throws Exception {
		String t1 = server.addTopic("u", "t1", "c"), t2 = server.addTopic("u", "t2", "c");
		for (int i = 3; i <= 12; i++) {
			server.addTopic("u", "t" + i, "c");
		}
		for (int i = 0; i < 5; i++) {
			// i = 0, 1, 2 comment on t1 and i = 3, 4 on t2, so t1 has 3 comments, t2 has 2, and
			// the rest have none and sort newest first.
			server.addComment(i < 3 ? t1 : t2, "u", "c");
		}
		openTopics();
		tab().findViewById(R.id.title_right_text).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_topics_hot).performClick();
		waitFor(() -> !refreshing(topicsList));
		assertEquals(Arrays.asList("t1", "t2", "t12", "t11", "t10", "t9", "t8", "t7", "t6", "t5"), titles());

		// scrolled to the end, pull up
		for (int i = 0; i < 10; i++) {
			// Ten scrolls of 300 pixels reach the end of the list before the upward drag loads the
			// next page.
			topicsList.scrollListBy(300);
		}
		drag(topicsList, 400, 100);
		waitFor(() -> titles().size() == 12);
		assertEquals(Arrays.asList("t4", "t3"), titles().subList(10, 12));
		assertEquals(View.GONE, footerShown());
	}
}
