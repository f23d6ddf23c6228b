/*
 * Opens each web page activity, waits until its WebView has been given HTML, and checks the page
 * text.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.lorvofen.R;
import com.obbetec.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The agreement and about pages show the server's HTML. */
public class AboutUsActivityTest extends AppTestCase {

	/**
	 * Returns the HTML from the latest loadDataWithBaseURL call.
	 */
	private String shownHtml(Class<? extends Activity> page, int webViewId) throws Exception {
		Activity activity = Robolectric.buildActivity(page).setup().get();
		ShadowWebView web = shadowOf((WebView) activity.findViewById(webViewId));
		// The page loads only after the server replies, so this waits, idling the main thread,
		// until HTML arrives.
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		return web.getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aboutPageFitsImagesToWidth() throws Exception {
		String html = shownHtml(AboutUsActivity.class, R.id.wb_aboutus);
		assertTrue(html, html.contains("一款为驾驶者服务的应用"));
		// (?s) lets .* cross line breaks, and \d+ accepts whatever port the server was started on.
		assertTrue(html, html.matches("(?s).*<img src=\"http://127\\.0\\.0\\.1:\\d+/static/about\\.png\" width=\"100%\" height=\"auto\">.*"));
	}

	@Test
	public void agreementPageShowsServerText() throws Exception {
		String html = shownHtml(AgreementActivity.class, R.id.wb_agreement);
		assertTrue(html, html.contains("用户注册时须使用本人手机号码"));
	}
}
