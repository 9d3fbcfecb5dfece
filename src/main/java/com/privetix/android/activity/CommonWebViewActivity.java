/*
 * Shows one web page in a WebView, taking the URL and the bar title from the launch intent's "url"
 * and "title" extras. The WebViewClient switches between three exclusive layouts (loading, page
 * and error) through the loadFailed flag. onPageStarted clears the flag and shows loading,
 * onReceivedError sets it and shows the error layout, and onPageFinished then shows either the
 * error view or the page. The back key steps back through the WebView history before finishing,
 * retry reloads the intent URL, and the WebView state goes into and comes back from the instance
 * Bundle.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.CookieUtil;
import com.privetix.android.view.TitleBarView;

import java.util.Calendar;

/**
 * 网页类Activity
 */
public class CommonWebViewActivity extends BaseActivity implements OnClickListener {

	private WebView webView;
	private RelativeLayout loadingLayout, errorLayout;
	private Button retryButton;
	private String url;
	/**
	 * Set by onReceivedError and read by onPageFinished; onPageStarted clears it, and
	 * onPageFinished resets it after showing the error.
	 */
	boolean loadFailed;

	/**
	 * @param loading
	 *            true显示loading false显示网页
	 */
	final void setLoadingState(boolean loading) {
		if (loading) {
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
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Black with an alpha of 1 out of 255, so almost fully transparent, and what lies behind
		// the WebView shows through.
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0)); 
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);//启用JS脚本
		settings.setJavaScriptCanOpenWindowsAutomatically(true); 
		settings.setDomStorageEnabled(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);//排版适应屏幕
		settings.setPluginState(PluginState.ON);
		// With no cache, every load, retry included, fetches from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(RenderPriority.HIGH);
	
		// Asks for focus on each down, move or up when the view lacks it; returning false leaves
		// the touch to the WebView, so scrolling and taps still work.
		webView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					if (!v.hasFocus())
						v.requestFocus();
					break;
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus())
						v.requestFocus();
					break;
				}
				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The flag lets the onPageFinished that follows keep the error view up; if there
				// is history, the view also goes back to the previous page.
				loadFailed = true;
				view.stopLoading();
				view.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				if (view.canGoBack())
					view.goBack();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadFailed) {//如果失败，显示重试页面
					showErrorView();
					loadFailed = false;
				} else {//如果没失败,显示webView
					view.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadFailed = false;
				setLoadingState(true);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;//在当前WebView中打开跳转链接
			}
		});
		
		// The page loads only after the client is set, so the first load already reaches its
		// callbacks.
		webView.loadUrl(url);
	}

	/**
	 * 显示错误状态
	 */
	final void showErrorView() {
		loadingLayout.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	private void initActionBar() {
		// WebBackClickListener is given webView, so findViews must run before this method, as it
		// does in onCreate.
		final TitleBarView titleBarView = new TitleBarView(this);
		titleBarView.setIbtnbackClickListener(new WebBackClickListener(this, webView));
		Intent intent = getIntent();
		titleBarView.setTitle(intent.getStringExtra("title"));

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(titleBarView);
	}

	private void findViews() {
		webView = (WebView) findViewById(R.id.mWebView);
		loadingLayout = (RelativeLayout) findViewById(R.id.network_loading);
		errorLayout = (RelativeLayout) findViewById(R.id.network_load_error);
		retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
	}

	private void bindRetry() {
		retryButton.setOnClickListener(this);
	}

	/**
	 * Reads the cookie string for video.example and passes it to CookieUtil.saveCookie with an
	 * expiry 14 days from now, then syncs; CookieSyncManager.createInstance runs first because
	 * getInstance needs it.
	 */
	protected void saveCookies() {
		// 添加cookie
		CookieSyncManager.createInstance(this);
		String cookieString = CookieManager.getInstance().getCookie(
				"video.example");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 14);
		CookieUtil.saveCookie(cookieString, "video.example",
				calendar.getTime());
		CookieSyncManager.getInstance().sync();
	}
	
	@Override
	public void onClick(View v) {
		// Retry reloads the URL taken from the intent, not the page that failed.
		switch (v.getId()) {
		case R.id.ibtn_back:
			if (webView.canGoBack()) {
				webView.goBack();
			} else
				finish();
			break;
		case R.id.btn_retry:
			webView.loadUrl(url);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// findViews comes first because bindRetry, initActionBar and initWebView all use the views
		// it finds.
		findViews();
		bindRetry();
		initActionBar();
		initWebView();
		// A saved WebView state replaces the history just started by loadUrl in initWebView.
		if (savedInstanceState != null)
			webView.restoreState(savedInstanceState);
	}

	
	 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	     // Back steps through the WebView history and finishes the activity when none is left;
	     // other keys go to the default handling.
	     if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	         webView.goBack();  
	         return true;  
	     }else if((keyCode == KeyEvent.KEYCODE_BACK)){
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
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the WebView's history so that onCreate can restore it when the activity is
		// recreated.
		webView.saveState(outState);
	}

}
