/*
 * Opens the page screen for a card address and checks four things: the JavaScript bridge it
 * registers as "android", link handling in its web client, the custom full-screen video view and
 * the notice board. open() adds the title extra only when one is given, so the second test sees
 * the default title.
 */
package com.privetix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.entity.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Idol and author pages. */
@RunWith(RobolectricTestRunner.class)
public class LieyouActivityTest {
	/**
	 * Card page address with bid 601, given as http; the screen is expected to load it over https.
	 */
	static final String URL = "http://m.videosite.example/mobile/home_action-card_bid-601.html?from=android&appMobile=1";

	static LieyouActivity open(String title) {
		Intent intent = new Intent(PrivetixApplication.getInstance(), LieyouActivity.class);
		intent.putExtra("baseUrl", URL);
		if (title != null)
			intent.putExtra("title", title);
		return Robolectric.buildActivity(LieyouActivity.class, intent).setup().get();
	}

	@Test
	public void theBridgeOpensCardPagesAndChannelsAndCardLinksOpenVideos() {
		StubServer.reset();
		LieyouActivity activity = open("小七");
		WebView webView = activity.webView;
		// the page with the bridge loads over TLS only
		assertEquals(URL.replace("http://", "https://"), shadowOf(webView).getLastLoadedUrl());
		assertEquals("小七", WebTests.title(activity.titleBar));

		WebViewJSObject bridge = (WebViewJSObject) shadowOf(webView).getJavascriptInterface("android");
		// openCard takes the card's bid and opens another instance of this screen on the same
		// address pattern, here with bid 502.
		bridge.openCard("{\"bid\":\"502\",\"nick\":\"小鱼\"}");
		assertEquals("http://m.videosite.example/mobile/home_action-card_bid-502.html?from=android&appMobile=1",
				WebTests.started(activity, LieyouActivity.class).getStringExtra("baseUrl"));
		// openGame passes the game's id and name on to the channel screen.
		bridge.openGame("{\"gid\":\"1063\",\"gname\":\"地下城与勇士\"}");
		Intent channel = WebTests.started(activity, ChannelActivity.class);
		assertEquals("1063", channel.getStringExtra("gameId"));
		assertEquals("地下城与勇士", channel.getStringExtra("title"));

		WebTests.client(webView).shouldOverrideUrlLoading(webView, "http://m.videosite.example/v/3003");
		VideoInfo video = WebTests.started(activity, VideoDetailActivity.class).getParcelableExtra("VideoInfo");
		assertEquals("3003", video.id);
	}

	@Test
	public void fullScreenVideoLeavesOnBackAndTheNoticeCloses() {
		LieyouActivity activity = open(null);
		// With no title extra, the screen falls back to this default title.
		assertEquals("我的偶像", WebTests.title(activity.titleBar));
		View video = new View(activity);
		final boolean[] hidden = new boolean[1];
		// The chrome client is handed a view, as a page would on entering full screen. The screen
		// should add it to its container and hide the web view.
		shadowOf(activity.webView).getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		assertTrue(activity.containerLayout.indexOfChild(video) >= 0);
		assertEquals(View.GONE, activity.webView.getVisibility());

		// Back while the custom view is up should call the callback, remove the view and show the
		// page again, leaving the activity running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hidden[0]);
		assertNull(video.getParent());
		assertEquals(View.VISIBLE, activity.webView.getVisibility());
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.ibtn_notice_board_cancle).performClick();
		assertEquals(View.GONE, activity.noticeBoard.getVisibility());
	}
}
