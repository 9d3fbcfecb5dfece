package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.privetix.android.view.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.net.URLDecoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GonglueActivity3 extends BaseActivity {

	String tag ="GonglueActivity3";
	private String homeUrl = "http://m.videoportal.example";

	ChoutiInfo choutiInfo;

	boolean initialized = false;

	boolean isLoading = false;
	// ui
	PullToRefreshWebView webContainer = null;
	WebView webView = null;
	public RelativeLayout loadingLayout;
	public RelativeLayout errorLayout;

	public Button retryButton;
	boolean needReload = false;

	String pendingUrl = null;
	String cardUrl = null;

	public final static byte[] EMPTY_BYTES = new byte[0];

	String targetUrl = null;

	private void readIntentExtras() {		
		this.choutiInfo = (ChoutiInfo) this.getIntent().getParcelableExtra(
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
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

		WebSettings webSettings;
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setBuiltInZoomControls(true);

		webView.setOnTouchListener(new WebViewTouchListener());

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
				webView.reload();
				webContainer.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
				webContainer.onRefreshComplete();
			}
		});

		this.configureWebView();
		this.loadPage();
	}

	private void initActionBar() {
		titleView = new TitleBarView(this);
		titleView.setIbtnbackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

	protected void createExitPopup() {

		// 设置cookie
		CookieSyncManager.createInstance(this);
		String cookie = CookieManager.getInstance().getCookie("videoportal.example");
		Calendar myCal = Calendar.getInstance();
		myCal.add(Calendar.DAY_OF_YEAR, 14);
		CookieUtil.saveCookie(cookie, "videoportal.example", myCal.getTime());
		CookieSyncManager.getInstance().sync();

	}

	// call api for info
	protected void fetchCard(String url) {
		int start = url.lastIndexOf("/") + 1;
		String cardId = url.substring(start);
		cardUrl = "http://www.videoportal.example/api/portalApp_action-getCardById_cid-"
				+ cardId + ".html";
		new Thread(new VideoDetailHandler(this, cardUrl)).start();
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

	protected void createExitDialog() {
		if (webView.canGoBack()) {
			titleView.setTitle("详情");
		} else {
			titleView.setTitle(choutiInfo.title);
		}
	}

	class GonlueWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("mp_getCardDetail")) {
				fetchCard(url);
			} else if (!(isPortalPage(view.getUrl()) && handleResultUrl(url))) {
				view.loadUrl(url);
			}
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
			host = host.toLowerCase();
			return host.equals("videoportal.example")
					|| host.endsWith(".videoportal.example");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (errorCode != WebViewClient.ERROR_CONNECT
					&& errorCode != WebViewClient.ERROR_TIMEOUT) {
				return;
			}
			showErrorView();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			createExitDialog();
			setLoadingState(false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
			int idx = url.lastIndexOf("/") + 1;
			String val = url.substring(idx);
			JSONObject jsonObj = new JSONObject(URLDecoder.decode(val));
			int code = jsonObj.optInt("code");
			String keys[] = new String[] { "at", "t", "f", "b", "n", "wvp" };
			String values[] = new String[keys.length];

			for (int i = 0; i < keys.length; i++) {
				values[i] = jsonObj.optString(keys[i]);
			}
			if (values[5].equals("")) {
				values[5] = "0";
			}
			if (code == 1) {
				createExitPopup();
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
		if (needReload) {
			needReload = false;
			webView.reload();
		}
	}

}
