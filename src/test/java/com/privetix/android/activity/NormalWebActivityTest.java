/*
 * Drives the web screen opened with a firstUrl and title extra. It checks the first load and the
 * title, then that a pull-down reloads the page and that, once the page finishes, a toast appears
 * and the first child of the pull container is hidden. It ends by following a mobile login link,
 * which must start LoginActivity and reload the page once more after the screen goes through stop
 * and restart.
 */
package com.privetix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.privetix.android.base.PrivetixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A pushed web link. */
@RunWith(RobolectricTestRunner.class)
public class NormalWebActivityTest {
	static final String URL = "http://m.videosite.example/news/42.html";

	@Test
	public void pullRefreshesWithItsToastAndTheMobileLoginReloadsOnReturn() {
		Intent intent = new Intent(PrivetixApplication.getInstance(), NormalWebActivity.class);
		intent.putExtra("firstUrl", URL);
		intent.putExtra("title", "详情");
		ActivityController<NormalWebActivity> controller = Robolectric.buildActivity(NormalWebActivity.class, intent).setup();
		NormalWebActivity activity = controller.get();
		WebView webView = activity.webView;
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		assertEquals("详情", WebTests.title(activity.titleBarView));

		GridGestures.pullDown(activity.pullWebView);
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		WebTests.client(webView).onPageFinished(webView, URL);
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.pullWebView.getChildAt(0).getVisibility());

		WebTests.client(webView).shouldOverrideUrlLoading(webView, "http://m.site.example/mobile/login.php?refURL=42");
		WebTests.started(activity, LoginActivity.class);
		// The full pause-to-resume cycle stands for coming back from the login screen; the reload
		// count rising from 1 to 2 shows the page reloads on that return.
		controller.pause().stop().restart().start().resume();
		assertEquals(2, shadowOf(webView).getReloadInvocations());
	}
}
