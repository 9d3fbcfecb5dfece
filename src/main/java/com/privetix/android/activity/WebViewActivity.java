/*
 * Shows the page named by the "baseUrl" extra in a WebView, under a custom action bar titled by
 * the "title" extra. Exactly one of three views is visible at a time: the loading layout, the
 * page, or the error layout, switched by showLoadState and showError. The action bar back button
 * and the back key walk the WebView history and finish when it is empty. A page whose title equals
 * a particular string resource finishes at once instead. WebView history is saved with the
 * instance state and restored on recreation, and a set reloadPending flag reloads the page on the
 * next resume.
 */
package com.privetix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.CookieUtil;

import java.util.Calendar;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;
	private Button retryButton;
	private ImageButton backButton;
	private String baseUrl;
	boolean loadingDone;
	/**
	 * Consumed by onResume, which clears it before reloading, so one request gives one reload.
	 */
	boolean reloadPending = false;
	String lastUrl = null;
	String pageTitle = null;
	TextView titleView = null;

	final void showLoadState(boolean show) {
		if (show) {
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
	 * Requires the intent to carry extras. The background is black with alpha 1 of 255, nearly
	 * transparent, and LOAD_NO_CACHE sends every load to the network. The touch listener and
	 * WebPageClient are attached before loadUrl so that the first page's events reach them.
	 */
	private void initWebView() {
		Bundle bundle = getIntent().getExtras();
		baseUrl = bundle.getString("baseUrl");
		Log.e("WebViewActivity", "baseUrl == " + baseUrl);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置js可用
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webView.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setPluginState(WebSettings.PluginState.ON);// 是否支持对插件的访问
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setOnTouchListener(new WebViewFocusListener(this));
		webView.setWebViewClient(new WebPageClient(this));
		webView.loadUrl(baseUrl);
	}

	final void showError() {
		loadingLayout.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * DISPLAY_SHOW_CUSTOM alone replaces the standard title and home views with the inflated
	 * layout.
	 */
	private void setupActionBar() {
		pageTitle = getIntent().getExtras().getString("title");
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.actionbar_customview_register,
				null);
		backButton = (ImageButton) layout.findViewById(R.id.ibtn_back);
		titleView = (TextView) layout.findViewById(R.id.tv_title);
		titleView.setText(pageTitle);
		backButton.setOnClickListener(this);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(layout);
	}

	private void findViews() {
		webView = (WebView) findViewById(R.id.mWebView);
		loadingLayout = (RelativeLayout) findViewById(R.id.network_loading);
		errorLayout = (RelativeLayout) findViewById(R.id.network_load_error);
		// The retry button is looked up inside the error layout, not the whole window.
		retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
	}

	private void bindRetry() {
		retryButton.setOnClickListener(this);
	}

	// keeps the site's cookies for 14 days
	protected void saveCookies() {
		// createInstance must come before getInstance().sync(), which throws if no instance was
		// created; the expiry is set 14 days from the current time.
		CookieSyncManager.createInstance(this);
		String cookieString = CookieManager.getInstance().getCookie(
				"videoportal.example");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 14);
		CookieUtil.saveCookie(cookieString,
				"videoportal.example",
				calendar.getTime());
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			// That title finishes at once instead of going back through history, the same as the
			// back key.
			if (getString(R.string.webview_normal_activity_qq_login).equals(pageTitle)) {
				finish();
				return;
			}
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.btn_retry:
			// Retries the starting URL, not the page that failed, with the loading view until it
			// finishes.
			loadingDone = false;
			webView.loadUrl(baseUrl);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findViews();
		bindRetry();
		setupActionBar();
		initWebView();
		// Restoring state runs after initWebView has already loaded baseUrl, so the restored
		// history replaces that load.
		if (null != savedInstanceState) {
			webView.restoreState(savedInstanceState);
		}

	}

	/**
	 * The checks run in the same order as for the action bar back button; keys other than back go
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 响应返回键按下事件
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getString(R.string.webview_normal_activity_qq_login).equals(pageTitle)) {
			finish();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.log("WebViewActivity", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.log("WebViewActivity", "onResume");
		if (reloadPending) {
			reloadPending = false;
			webView.reload();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}

}
