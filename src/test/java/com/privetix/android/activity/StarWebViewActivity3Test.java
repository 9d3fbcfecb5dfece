/*
 * Robolectric tests for StarWebViewActivity3: how its WebView loads the star page, reloads on a
 * pull and on retry, and handles back, and how its WebViewClient routes links. open() builds a
 * StarInfo from JSON, puts it in the intent under "StarInfo" and runs the activity through
 * setup(), so each test starts on a created and resumed screen. The tests then read ShadowWebView
 * counters and call the client's callbacks directly to act as the page.
 */
package com.privetix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.entity.StarInfo;
import com.privetix.android.entity.VideoInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** The star page opened from the star tab. */
@RunWith(RobolectricTestRunner.class)
public class StarWebViewActivity3Test {
	/**
	 * The star's page address. The activity is expected to load it with "?from=android" appended,
	 * and the client callbacks below receive it as the current page.
	 */
	static final String URL = "http://m.privetix.com/star/601";

	static StarWebViewActivity3 open() throws Exception {
		StarInfo star = new StarInfo(new JSONObject("{\"bid\":\"601\",\"name\":\"小七\",\"url\":\"" + URL + "\"}"));
		Intent intent = new Intent(PrivetixApplication.getInstance(), StarWebViewActivity3.class);
		intent.putExtra("StarInfo", star);
		return Robolectric.buildActivity(StarWebViewActivity3.class, intent).setup().get();
	}

	@Test
	public void loadsTheStarReloadsOnPullRetriesAndWalksBack() throws Exception {
		StarWebViewActivity3 activity = open();
		WebView webView = activity.webView;
		ShadowWebView page = shadowOf(webView);
		assertEquals(URL + "?from=android", page.getLastLoadedUrl());
		assertEquals("小七", WebTests.title(activity.titleBarView));

		// A pull on the container must trigger exactly one WebView reload, which the shadow
		// counts.
		GridGestures.pullDown(activity.webContainer);
		assertEquals(1, page.getReloadInvocations());
		WebTests.client(webView).onPageFinished(webView, URL);
		// Once the page has finished, the container's first child must be gone and the WebView
		// shown.
		assertEquals(View.GONE, activity.webContainer.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, webView.getVisibility());

		// -2 is WebViewClient's host-lookup error code. Any received error must bring up the error
		// layout, and retry counts as the second reload.
		WebTests.client(webView).onReceivedError(webView, -2, "offline", URL);
		assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
		activity.retryButton.performClick();
		assertEquals(2, page.getReloadInvocations());

		// With two history entries the WebView can go back. The first back click must call goBack
		// and leave the activity open, and only the second click finishes it.
		page.pushEntryToHistory(URL);
		page.pushEntryToHistory(URL + "/news");
		activity.titleBarView.performBackClick();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.titleBarView.performBackClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCardLinkOpensItsVideoOtherLinksStayInThePage() throws Exception {
		StubServer.reset();
		StarWebViewActivity3 activity = open();
		WebView webView = activity.webView;
		// A non-video link is loaded in the same WebView, and the callback returns true to say it
		// was handled.
		assertTrue(WebTests.client(webView).shouldOverrideUrlLoading(webView, "http://m.privetix.com/star/601/news"));
		assertEquals("http://m.privetix.com/star/601/news", shadowOf(webView).getLastLoadedUrl());

		// A /video/ link instead starts VideoDetailActivity with a VideoInfo whose id is the
		// number at the end of the link.
		WebTests.client(webView).shouldOverrideUrlLoading(webView, "http://m.privetix.com/video/3002");
		VideoInfo video = WebTests.started(activity, VideoDetailActivity.class).getParcelableExtra("VideoInfo");
		assertEquals("3002", video.id);
		assertEquals("精彩操作集锦 2", video.title);
	}
}
