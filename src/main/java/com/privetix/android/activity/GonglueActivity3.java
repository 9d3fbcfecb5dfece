/*
 * Shows a web page in a pull-to-refresh WebView, starting at the ChoutiInfo extra's URL with a
 * from=android query added, or at a home page when that URL is null. GonlueWebViewClient routes
 * each link. Card-detail links are resolved by fetching card JSON on a new thread, whose result
 * comes back through handler to open VideoDetailActivity. On portal pages, a link whose last path
 * segment decodes to JSON with code 1 saves cookies, returns result 102 with user fields and
 * finishes. All other links load in the same view, and back steps through web history before
 * leaving.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.CookieUtil;
import com.privetix.android.entity.ChoutiInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.view.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GonglueActivity3 extends BaseActivity {

	String tag ="GonglueActivity3";
	private String homeUrl = "http://m.videoportal.example";

	ChoutiInfo choutiInfo;

	boolean initialized = false;

	/**
	 * Set on the main thread by handler messages 1 and 2.
	 */
	boolean isLoading = false;
	// ui
	PullToRefreshWebView webContainer = null;
	WebView webView = null;
	public RelativeLayout loadingLayout;
	public RelativeLayout errorLayout;

	public Button retryButton;
	boolean needReload = false;

	/**
	 * Created with the activity on the main thread, so messages from the card fetch thread are
	 * handled there. Messages 1 and 2 set and clear isLoading, and 3 opens the detail screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isLoading = true;
				break;
			case 2:
				isLoading = false;
				break;
			case 3:
				// msg.obj is the fetched card's video.
				Intent intent = new Intent(GonglueActivity3.this, VideoDetailActivity.class);
				intent.putExtra("VideoInfo", (VideoInfo) msg.obj);
				startActivity(intent);
				break;
			}
		}
	};

	String pendingUrl = null;
	String cardUrl = null;
	/**
	 * Reads cardUrl when it runs, so fetchCard sets it first. A null or empty body sends 2 to
	 * clear isLoading; any other body is parsed and sent as 3.
	 */
	private Runnable fetchRunnable = new Runnable() {
		@Override
		public void run() {
			if (cardUrl == null) {
				return;
			}
			String content = fetchUrlContent(cardUrl);
			if (content == null || content.equals("")) {
				handler.sendEmptyMessage(2);
			} else {
				handler.obtainMessage(3, parseVideoInfo(content)).sendToTarget();
			}
		}
	};

	public final static byte[] EMPTY_BYTES = new byte[0];

	/**
	 * Blocking GET with 3-second connect and read timeouts, run on the thread fetchCard starts.
	 * Returns the body decoded as UTF-8 for status 200, and null for any other status or an I/O
	 * failure.
	 */
	final String fetchUrlContent(String url) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 3000);

		HttpClient client = new DefaultHttpClient(httpParams);
		HttpGet get = new HttpGet(url);
		HttpResponse response;
		String result = null;
		try {
			response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	String targetUrl = null;

	private void readIntentExtras() {		
		this.choutiInfo = this.getIntent().getParcelableExtra(
				"choutiInfo");		
	}

	private void loadPage() {
		targetUrl = choutiInfo.url;
		if (targetUrl == null) {
			targetUrl = homeUrl;
		} else {
			targetUrl += "?from=android";
		}
		webView.loadUrl(targetUrl);
	}

	private void configureWebView() {

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Alpha 1 of 255 makes the background almost transparent.
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// Each load goes to the network instead of the cache, so reloads show fresh content.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setBuiltInZoomControls(true);

		// Returning false leaves the event to the WebView, so scrolling and taps keep working.
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

		webView.setWebViewClient(new GonlueWebViewClient());

	}

	private void initViews(View root) {
		loadingLayout = (RelativeLayout) root
				.findViewById(R.id.network_loading);
		errorLayout = (RelativeLayout) root
				.findViewById(R.id.network_load_error);
		retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);

		webContainer = (PullToRefreshWebView) root
				.findViewById(R.id.ptr_webview_base);
		webView = webContainer.getRefreshableView();
		retryButton.setOnClickListener(new WebReloadListener(webView));
		webContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<WebView> refreshView) {
				// Completes the pull at once rather than when the page finishes; the loading view
				// from onPageStarted covers the reload.
				webView.reload();
				webContainer.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
				// Pulling up loads nothing and only releases the indicator.
				webContainer.onRefreshComplete();
			}
		});

		// Settings and the client must be in place before loadPage starts the first load.
		this.configureWebView();
		this.loadPage();
	}

	private void initActionBar() {
		titleView = new TitleBarView(this);
		titleView.setIbtnbackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back in web history first; the activity closes only when there is nothing
				// to go back to.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					GonglueActivity3.this.finish();
				}
			}
		});
		titleView.setTitle(choutiInfo.title);
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(titleView);
	}

	TitleBarView titleView = null;

	protected void saveCookies() {

		// 设置cookie
		CookieSyncManager.createInstance(this);
		String cookie = CookieManager.getInstance().getCookie("videoportal.example");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 14);
		CookieUtil.saveCookie(cookie, "videoportal.example", calendar.getTime());
		CookieSyncManager.getInstance().sync();

	}

	// call api for info
	protected void fetchCard(String url) {
		// The card id is the text after the last slash, so '.../mp_getCardDetail/123' gives '123',
		// and it is put into the card API URL. Each call starts a new thread and overwrites
		// cardUrl.
		int start = url.lastIndexOf("/") + 1;
		String cardId = url.substring(start);
		cardUrl = "http://www.videoportal.example/api/portalApp_action-getCardById_cid-"
				+ cardId + ".html";
		new Thread(fetchRunnable).start();
	}

	public void setLoadingState(boolean isLoading) {
		if (isLoading) {
			loadingLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
		} else {
			loadingLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Never returns null. A null body, a body that is not a JSON array, an empty array or a parse
	 * error yields an empty VideoInfo; otherwise only the first element is used.
	 */
	protected VideoInfo parseVideoInfo(String jsonInfo) {
		VideoInfo videoInfo = new VideoInfo();
		JSONArray jsonArray;
		try {
			if (jsonInfo != null) {
				jsonArray = new JSONArray(jsonInfo);
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject json = (JSONObject) jsonArray.get(0);
					videoInfo = new VideoInfo(json);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return videoInfo;
	}

	protected void updateTitle() {
		// Any back history means a page deeper than the start page, which gets a fixed detail
		// title; otherwise the channel title is shown.
		if (webView.canGoBack()) {
			titleView.setTitle("详情");
		} else {
			titleView.setTitle(choutiInfo.title);
		}
	}

	class GonlueWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Card-detail links never navigate; they trigger the card fetch instead.
			if (url.contains("mp_getCardDetail")) {
				fetchCard(url);
			} else if (!(isPortalPage(view.getUrl()) && handleResultUrl(url))) {
				view.loadUrl(url);
			}
			// Always true, so the WebView never handles a link by itself.
			return true;
		}

		private boolean isPortalPage(String pageUrl) {
			if (pageUrl == null) {
				return false;
			}
			String host = Uri.parse(pageUrl).getHost();
			if (host == null) {
				return false;
			}
			// The match ignores case and needs the portal domain itself or a subdomain joined by a
			// dot, so a host that only ends in the same letters without the dot is rejected.
			host = host.toLowerCase();
			return host.equals("videoportal.example")
					|| host.endsWith(".videoportal.example");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only connection and timeout failures show the error view; other errors leave the
			// page as it is.
			if (errorCode != WebViewClient.ERROR_CONNECT
					&& errorCode != WebViewClient.ERROR_TIMEOUT) {
				return;
			}
			showErrorView();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			updateTitle();
			// a failed load has shown the error view with its retry button: that stays
			if (errorLayout.getVisibility() != View.VISIBLE)
				setLoadingState(false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start hides the web view behind the loading view until onPageFinished.
			setLoadingState(true);
		}

	}

	public void showErrorView() {
		loadingLayout.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	protected boolean handleResultUrl(String url) {
		try {
			// Takes the text after the last slash, URL-decodes it and parses it as a JSON object.
			// For example, a segment decoding to {"code":1,"n":"nick1","b":"7"} gives nickName
			// nick1, bid 7 and vipLevel 0. Missing keys read as empty strings, and text that is
			// not JSON returns false.
			int start = url.lastIndexOf("/") + 1;
			String encoded = url.substring(start);
			JSONObject json = new JSONObject(URLDecoder.decode(encoded));
			int code = json.optInt("code");
			String keys[] = new String[] { "at", "t", "f", "b", "n", "wvp" };
			String values[] = new String[keys.length];

			for (int i = 0; i < keys.length; i++) {
				values[i] = json.optString(keys[i]);
			}
			// An absent wvp value is reported as level 0.
			if (values[5].equals("")) {
				values[5] = "0";
			}
			// Only code 1 counts as a result. Cookies are stored, result 102 carries nickName from
			// n, bid from b and vipLevel from wvp, and the activity finishes; any other code
			// returns false.
			if (code == 1) {
				saveCookies();
				Intent intent = new Intent();
				intent.putExtra("nickName", values[4]);
				intent.putExtra("bid", values[3]);
				intent.putExtra("vipLevel", values[5]);
				GonglueActivity3.this.setResult(102, intent);
				GonglueActivity3.this.finish();

				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read first because initViews loads choutiInfo's URL and initActionBar uses
		// its title.
		readIntentExtras();
		View root = View.inflate(this, R.layout.activity_normal_web, null);
		initViews(root);
		addToRoot(root);
		initActionBar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean hadProcessed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回webview上一页面
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// Reuses the title bar's back handler, which finishes the activity here since
				// there is no history.
				titleView.performBackClick();
				return true;
			}
		} else {
			hadProcessed = super.onKeyDown(keyCode, event);
		}

		return hadProcessed;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.log(tag, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so each raised flag causes one reload.
		if (needReload) {
			needReload = false;
			webView.reload();
		}
	}

}
