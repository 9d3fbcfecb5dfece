/*
 * Robolectric tests of the app's web screens. Each test builds a screen and gets its WebView's
 * client through WebTests.client, then calls the client's callbacks directly (onPageStarted,
 * onReceivedError, onPageFinished, shouldOverrideUrlLoading) to act as the browser. It then checks
 * the visibility of the page, the loading view and the error view, and what the screen started or
 * returned. Some screens place the WebView inside the first cell of a staggered grid, which
 * firstWebView finds through a depth-first search. Tests that need a logged-in user set
 * PrivetixApplication.userInfo first, because that static value is shared with the screens.
 */
package com.privetix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.origamilabs.library.views.StaggeredGridView;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.entity.ChoutiInfo;
import com.privetix.android.entity.StarInfo;
import com.privetix.android.entity.UserInfo;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** QQ login from the login screen; how the web screens load, fail, retry and reload. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/**
	 * The QQ entry address; its refURL holds a second address, so the whole string is passed
	 * unencoded as the screen's baseUrl.
	 */
	static final String QQ = "http://m.videosite.example/login.php?action=todirect&refURL=http://m.videosite.example/mobile/login.php?action=qqstatus";

	@Test
	public void aSuccessfulQqLoginReturnsTheUser() throws Exception {
		Intent intent = new Intent(PrivetixApplication.getInstance(), WebViewActivity.class);
		intent.putExtra("baseUrl", QQ);
		intent.putExtra("title", "QQ登录");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(com.privetix.android.R.id.mWebView);
		assertEquals(QQ, shadowOf(webView).getLastLoadedUrl());
		WebViewClient client = WebTests.client(webView);

		// A callback with code 2 is not a successful login, so the screen stays open.
		client.shouldOverrideUrlLoading(webView, "privetix-vw://qqlogin/" + URLEncoder.encode("{\"code\":2}", "UTF-8"));
		assertFalse(activity.isFinishing());
		// the site's mobile login page is the app's own login screen
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://m.videosite.example/mobile/login.php?refURL=1"));
		// The override starts LoginActivity instead of loading that mobile login page.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A successful callback has code 1, an access token "at", bid "b", nickname "n" and an
		// empty "wvp"; the empty wvp becomes vipLevel "0" in the result.
		String login = "{\"code\":1,\"at\":\"qq7\",\"b\":\"10002\",\"n\":\"小明\",\"wvp\":\"\"}";
		assertTrue(client.shouldOverrideUrlLoading(webView, "privetix-vw://qqlogin/" + URLEncoder.encode(login, "UTF-8")));
		assertTrue(activity.isFinishing());
		ShadowActivity shadow = shadowOf(activity);
		// 102 is the result code the login screen gets back with the user's extras.
		assertEquals(102, shadow.getResultCode());
		assertEquals("小明", shadow.getResultIntent().getStringExtra("nickName"));
		assertEquals("10002", shadow.getResultIntent().getStringExtra("bid"));
		assertEquals("0", shadow.getResultIntent().getStringExtra("vipLevel"));
		// the callback's access token stays out of the log
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("qq7"));
	}

	/** A load that fails keeps the error panel up after the page "finishes"; retry shows the page again. */
	@Test
	public void aFailedLoadKeepsItsErrorPanelAndRetryLoadsAgain() {
		Intent intent = new Intent(PrivetixApplication.getInstance(), WebViewActivity.class);
		intent.putExtra("baseUrl", QQ);
		intent.putExtra("title", "QQ登录");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.mWebView);
		View error = activity.findViewById(R.id.network_load_error);
		WebViewClient client = WebTests.client(webView);
		// After the error the web view stays hidden even though onPageFinished has run.
		failedLoad(client, webView, QQ);
		assertEquals(View.VISIBLE, error.getVisibility());

		// Retry reloads the screen's baseUrl; the test then plays the browser's started and
		// finished calls with no error in between.
		activity.findViewById(R.id.btn_retry).performClick();
		assertEquals(QQ, shadowOf(webView).getLastLoadedUrl());
		client.onPageStarted(webView, QQ, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.network_loading).getVisibility());
		client.onPageFinished(webView, QQ);
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(View.GONE, error.getVisibility());

		// a later page fails too, and retry brings the first page back again
		failedLoad(client, webView, "http://m.videosite.example/mobile/login.php?action=qqstatus");
		assertEquals(View.VISIBLE, error.getVisibility());
		activity.findViewById(R.id.btn_retry).performClick();
		client.onPageStarted(webView, QQ, null);
		client.onPageFinished(webView, QQ);
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
	}

	/** What the web view reports when a page cannot be reached: started, error, finished. */
	static void failedLoad(WebViewClient client, WebView webView, String url) {
		// The order matters: the error arrives between start and finish, so the test checks that
		// the finish does not undo the error state.
		client.onPageStarted(webView, url, null);
		client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "unreachable", url);
		client.onPageFinished(webView, url);
	}

	/**
	 * Every other web screen, opened or not by the app: a page that fails keeps its error view after the page
	 * "finishes", and a retry that loads shows the page again.
	 */
	@Test
	public void everyWebScreenKeepsItsErrorViewUntilARetryLoads() throws Exception {
		// Some screens build their page address from the user's bid (501 here) and need a non-null
		// userInfo.
		PrivetixApplication.userInfo = new UserInfo(new JSONObject());
		PrivetixApplication.userInfo.bid = "501";
		ChoutiInfo guide = new ChoutiInfo(new JSONObject().put("url", "http://m.videoportal.example/gonglue.html").put("title", "攻略"));
		StarInfo star = new StarInfo(new JSONObject().put("bid", "502").put("name", "小鱼").put("url", "http://m.videoportal.example/star/502"));
		// screens and extras are parallel arrays of 13 entries each; entry i of extras is the
		// intent used to launch screens[i].
		Class[] screens = { GonlueActivity.class, GonglueActivity3.class, StarDetailActivity.class, InfomationDetailActivity.class,
				StarWebViewActivity.class, StarWebViewActivity3.class, LieyouActivity.class, NormalWebActivity.class,
				MyIdolsWebViewActivity2.class, GonlueActivity2.class, StarWebViewActivity2.class, MyIdolsWebViewActivity.class,
				CommonWebViewActivity2.class };
		Intent[] extras = { new Intent().putExtra("choutiInfo", guide), new Intent().putExtra("choutiInfo", guide), new Intent(),
				new Intent(), new Intent().putExtra("StarInfo", star), new Intent().putExtra("StarInfo", star),
				new Intent().putExtra("baseUrl", "http://m.videosite.example/mobile/home_action-card_bid-601.html"),
				new Intent().putExtra("title", "活动").putExtra("firstUrl", "http://m.site.example/huodong.html"), new Intent(),
				new Intent().putExtra("choutiInfo", guide), new Intent().putExtra("StarInfo", star), new Intent(),
				new Intent().putExtra("title", "活动").putExtra("firstUrl", "http://m.videosite.example/huodong.html") };
		for (int i = 0; i < screens.length; i++) {
			Activity activity = (Activity) Robolectric.buildActivity(screens[i], extras[i]).setup().get();
			String name = screens[i].getSimpleName();
			// Searches the whole view tree for the first WebView in child order.
			WebView webView = firstWebView(activity.getWindow().getDecorView());
			// Screens that host the page in a grid cell have no WebView in their tree yet, so the
			// cell is built through the adapter with no recycled view.
			if (webView == null) {
				// a one-cell list that has not laid its cell out yet
				StaggeredGridView grid = ((PullToRefreshStaggeredGridView) activity.findViewById(R.id.ptr_staggereGridView_base)).getRefreshableView();
				webView = firstWebView(grid.getAdapter().getView(0, null, grid));
			}
			WebViewClient client = WebTests.client(webView);
			// Reuses whatever address the screen loaded on its own, so every screen's callbacks
			// get a URL it recognizes.
			String url = shadowOf(webView).getLastLoadedUrl();
			// A clean start and finish must show the page before the failure is tested.
			client.onPageStarted(webView, url, null);
			client.onPageFinished(webView, url);
			assertEquals(name, View.VISIBLE, webView.getVisibility());
			failedLoad(client, webView, url);
			// A failed load hides the WebView, and the retry click followed by a clean load must
			// show it again.
			assertEquals(name, View.GONE, webView.getVisibility());
			activity.findViewById(R.id.btn_retry).performClick();
			client.onPageStarted(webView, url, null);
			client.onPageFinished(webView, url);
			assertEquals(name, View.VISIBLE, webView.getVisibility());
		}
	}

	/** The star page that nothing opens: its page client's reports reach a screen whose views are all there. */
	@Test
	public void theStarPageShowsItsLoadStates() {
		// Built with no intent extras at all, so every view the client touches comes from the
		// layout.
		StarDetailActivity activity = Robolectric.buildActivity(StarDetailActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.mWebView);
		WebViewClient client = WebTests.client(webView);
		client.onPageStarted(webView, "http://m.privetix.com", null);
		client.onPageFinished(webView, "http://m.privetix.com");
		assertEquals(View.VISIBLE, webView.getVisibility());
		// Refresh, then an error: the error panel must be visible after the refresh click.
		activity.findViewById(R.id.ibtn_refresh).performClick();
		client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "unreachable", "http://m.privetix.com");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.network_load_error).getVisibility());
	}

	/** The idol page that nothing opens: one pull down reloads the page once. */
	@Test
	public void onePullReloadsTheIdolPageOnce() {
		PrivetixApplication.userInfo = new UserInfo(new JSONObject());
		PrivetixApplication.userInfo.bid = "501";
		MyIdolsWebViewActivity2 activity = Robolectric.buildActivity(MyIdolsWebViewActivity2.class).setup().get();
		PullToRefreshWebView pull = (PullToRefreshWebView) activity.findViewById(R.id.ptr_webview_base);
		GridGestures.pullDown(pull);
		// getReloadInvocations counts reload() calls on the page, so a single pull must give
		// exactly one.
		assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
	}

	/**
	 * The one-cell web lists (guides, star page, idol page, common page) that nothing opens: the cell loads its page
	 * once, and a later bind keeps the page the user went on to.
	 */
	@Test
	public void webCellsLoadTheirPageOnce() throws Exception {
		PrivetixApplication.userInfo = new UserInfo(new JSONObject());
		PrivetixApplication.userInfo.bid = "501";
		ChoutiInfo guide = new ChoutiInfo(new JSONObject().put("url", "http://m.videoportal.example/gonglue.html").put("title", "攻略"));
		Class[] screens = { GonlueActivity2.class, StarWebViewActivity2.class, MyIdolsWebViewActivity.class, CommonWebViewActivity2.class };
		Intent[] extras = { new Intent().putExtra("choutiInfo", guide),
				// a star without a page address: the default page, as it is
				new Intent().putExtra("StarInfo", new StarInfo(new JSONObject().put("bid", "502").put("name", "小鱼"))),
				new Intent(), new Intent().putExtra("title", "活动").putExtra("firstUrl", "http://m.videosite.example/huodong.html") };
		// Expected prefixes of each cell's first load, in the same order as screens. The idol
		// address ends in "t=" followed by a value, so the check below uses startsWith.
		String[] first = { guide.url, "http://m.videoportal.example", "http://m.video-portal.example/mobile/home.php?action=idol&bid=501&from=android&privetixMobile=1&t=",
				"http://m.videosite.example/huodong.html" };
		for (int i = 0; i < screens.length; i++) {
			Activity activity = (Activity) Robolectric.buildActivity(screens[i], extras[i]).setup().get();
			StaggeredGridView grid = ((PullToRefreshStaggeredGridView) activity.findViewById(R.id.ptr_staggereGridView_base)).getRefreshableView();
			ListAdapter adapter = grid.getAdapter();
			View cell = adapter.getView(0, null, grid);
			WebView page = firstWebView(cell);
			String loaded = shadowOf(page).getLastLoadedUrl();
			assertTrue(loaded, loaded.startsWith(first[i]));
			// Simulates the user following a link inside the cell.
			page.loadUrl("http://m.videosite.example/v/3003");
			// Binding again with the same cell as the recycled view must return that cell and must
			// not load the first page again, so the last loaded URL stays at the link.
			assertEquals(cell, adapter.getView(0, cell, grid));
			assertEquals("http://m.videosite.example/v/3003", shadowOf(page).getLastLoadedUrl());
		}
	}

	/**
	 * Depth-first search: returns the view itself if it is a WebView, otherwise the first match
	 * among its children in index order, or null if there is none.
	 */
	static WebView firstWebView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = firstWebView(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}
}
