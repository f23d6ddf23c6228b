/*
 * Checks that tapping the advert carousel on the topics tab starts the advert screen. That screen
 * is built from the exact intent the tap produced, and it must show the advert's title and load
 * its page from the server's base address with the advert's id.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvofen.R;
import com.obbetec.TopicsTestCase;
import com.obbetec.http.HttpUrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdvertisementContentActivityTest extends TopicsTestCase {

	@Test
	public void carouselTapOpensTheAdvertsLink() throws Exception {
		MainActivity main = openTopics();
		// The carousel is tapped only once the layout below it holds three children, so the click
		// lands on loaded adverts rather than an empty gallery.
		waitFor(() -> ((LinearLayout) tab().findViewById(R.id.ovalLayout1)).getChildCount() == 3);
		tab().findViewById(R.id.adgallery).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AdvertisementContentActivity.class.getName(), intent.getComponent().getClassName());

		AdvertisementContentActivity ad = Robolectric.buildActivity(AdvertisementContentActivity.class, intent).setup().get();
		assertEquals("安全驾驶，文明出行", ((TextView) ad.findViewById(R.id.title_text)).getText().toString());
		WebView web = (WebView) ad.findViewById(R.id.web_ad_content);
		assertEquals(HttpUrlConfig.BASE_URL + "/static/advert.html?id=1", shadowOf(web).getLastLoadedUrl());
	}
}
