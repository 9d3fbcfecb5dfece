/*
 * Shows a ChoutiInfo page, or a home page when its URL is null, in a plain WebView that loads
 * every link in place. Page callbacks swap between a loading view, an error view and the page, and
 * the retry button reloads the start URL. Back steps through web history before finishing. That
 * history is saved in the instance state and restored in onCreate.
 */
package com.privetix.android.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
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
import com.privetix.android.view.TitleBarView;

import java.util.Calendar;

public class GonlueActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;
	private Button retryButton;
	private String homeUrl = "http://m.videoportal.example";

	/**
	 * Start URL chosen in initWebView. It is not updated as links are followed, so retry goes back
	 * to the first page.
	 */
	private String currentUrl;
	ChoutiInfo choutiInfo;
	
	/**
	 * Set once any page finishes loading.
	 */
	boolean isFinished;

	// 初始化视图
	private void initViews(RelativeLayout root) {
		webView = (WebView) root.findViewById(R.id.mWebView);
		loadingLayout = (RelativeLayout) root
				.findViewById(R.id.network_loading);
		errorLayout = (RelativeLayout) root
				.findViewById(R.id.network_load_error);
		// The retry button lives inside the error layout, so it is looked up there.
		retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);

	}

	// 控制视图显示
	private void setLoadingState(boolean isLoading) {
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

	private void initWebView() {
		// choutiInfo must be read before this runs.
		if (choutiInfo.url == null)
			currentUrl = homeUrl;
		else
			currentUrl = choutiInfo.url;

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
		// No cache is used, so every load comes from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Returning false passes the touch on to the WebView's own handling.
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		webView.setWebViewClient(new GonlueWebViewClient());
		webView.loadUrl(currentUrl);
	}

	final void showErrorView() {
		loadingLayout.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	private void initActionBar() {
		TitleBarView titleBarView = new TitleBarView(this);
		// WebBackClickListener is built with webView, so initViews must have run first.
		titleBarView.setIbtnbackClickListener(new WebBackClickListener(this, webView));
		titleBarView.setTitle(choutiInfo.title);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(titleBarView);
	}

	private void bindRetryListener() {
		retryButton.setOnClickListener(this);
	}
	
	protected void saveCookies() {

		// 设置cookie
		CookieSyncManager.createInstance(this);
		String cookie = CookieManager.getInstance().getCookie("videoportal.example");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 14);
		CookieUtil.saveCookie(cookie, "videoportal.example", calendar.getTime());
		CookieSyncManager.getInstance().sync();

	}

	class GonlueWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens in this WebView; returning true stops the WebView from handling it
			// by itself.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only connection and timeout failures replace the page with the error view.
			if (errorCode != ERROR_CONNECT && errorCode != ERROR_TIMEOUT) {
				return;
			}
			showErrorView();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			isFinished = true;
			// a failed load has shown the error view with its retry button: that stays
			if (errorLayout.getVisibility() != View.VISIBLE)
				setLoadingState(false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start shows the loading view until onPageFinished.
			setLoadingState(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Matches by id, so only the retry button reloads.
		case R.id.btn_retry:
			webView.loadUrl(currentUrl);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		RelativeLayout root = (RelativeLayout) View.inflate(this,
				R.layout.activity_gonglue, null);
		initViews(root);
		addToRoot(root);

		// 得到活动confing
		choutiInfo = getIntent().getParcelableExtra("choutiInfo");

		// 绑定listener
		bindRetryListener();
		// 初始化标题栏
		initActionBar();
		// 初始化界面数据
		initWebView();
		
		// On recreation, the history saved by onSaveInstanceState replaces the start page loaded
		// just above.
		if (bundle!=null){
			webView.restoreState(bundle);
		}
	}

	// 点击返回键的处理函数
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = true;
		// Back walks the web history first and closes the activity only when none is left; other
		// keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.log("GonlueActivity", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.log("GonlueActivity", "onResume");
		
	}
	@Override  
    protected void onSaveInstanceState(Bundle outState) {   
		 super.onSaveInstanceState(outState);  
	        // Stores the web history in the same bundle that onCreate restores from.
	        webView.saveState(outState);  
    }  
}
