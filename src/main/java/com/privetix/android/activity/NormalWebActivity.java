/*
 * Opens a pull-to-refresh WebView on a URL and title passed in the launching Intent as "firstUrl"
 * and "title", falling back to the site's mobile home page when no URL is given. onCreate reads
 * the extras first, then builds and attaches the views, and only then creates the title bar,
 * because its back listener is handed the WebView that initViews assigns. A loading panel, an
 * error panel with a retry button, and the WebView take turns being visible. The back key walks
 * the page history before closing, and onResume reloads the page once whenever needReload has been
 * set.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.CookieUtil;
import com.privetix.android.view.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.Calendar;

public class NormalWebActivity extends BaseActivity {
	
	String pageTitle = null;
	String firstUrl = null;
	
	boolean refreshing = false;
	boolean pageShown = false;
	
	public RelativeLayout networkLoadingLayout;
	public RelativeLayout networkErrorLayout;
	public Button retryButton;
		
	PullToRefreshWebView pullWebView = null;
	WebView webView = null;
	
	boolean needReload = false;
	
	private void initViews(View rootView) {
		
		networkLoadingLayout = (RelativeLayout) rootView
				.findViewById(R.id.network_loading);
		networkErrorLayout = (RelativeLayout) rootView
				.findViewById(R.id.network_load_error);
		retryButton = (Button) networkErrorLayout
				.findViewById(R.id.btn_retry);

		pullWebView = (PullToRefreshWebView) rootView
				.findViewById(R.id.ptr_webview_base);
		webView = pullWebView.getRefreshableView();
		pullWebView
				.setOnRefreshListener(new WebRefreshListener(this));
		retryButton.setOnClickListener(new WebReloadListener(webView));
		
		WebSettings settings;
		
		// 隐藏滚动条
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// 消除webview背景
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
				
		settings = webView.getSettings();		
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setPluginState(WebSettings.PluginState.ON);
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setOnTouchListener(new WebTouchListener(this));
		webView.setWebViewClient(new WebViewClientImpl(this));
		
		if(firstUrl == null){
			webView.loadUrl("http://m.gamevideo.example");
		}else{
			webView.loadUrl(firstUrl);
		}
		
	}
	
	private void readExtras() {

		Intent intent = getIntent();	
		// Either extra may be missing and come back null; a null firstUrl selects the default page
		// in initViews.
		pageTitle = intent.getStringExtra("title");
		firstUrl = intent.getStringExtra("firstUrl");
		
	}
	
	// title bar
	TitleBarView titleBarView = null;
	private void initActionBar() {
		
		titleBarView = new TitleBarView(this);
		// Must run after initViews: webView is null until then, and the listener receives the
		// reference as it is at this point.
		titleBarView.setIbtnbackClickListener(new WebBackClickListener(this, webView));
		titleBarView.setTitle(pageTitle);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(titleBarView);

	}
	
	protected void saveCookies(){
		
		/* save cookies begin */
		CookieSyncManager.createInstance(this);
		//Get cookies from the url
		String cookies = CookieManager.getInstance().getCookie("gamevideo.example");
		//Set expire time
		Calendar nextYear = Calendar.getInstance();
		// Cookie expiry is 14 days from now; sync goes through the CookieSyncManager created above
		// to flush cookies to storage.
		nextYear.add(Calendar.DAY_OF_YEAR, 14);		
		CookieUtil.saveCookie(cookies, "gamevideo.example", nextYear.getTime());		
		CookieSyncManager.getInstance().sync();
		/* save cookies end */
		
	}	

    public void showError(WebView view) {
    	
    	// Only the view passed in is hidden, so the caller chooses which view gives way to the
    	// error panel.
    	networkLoadingLayout.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
    	networkErrorLayout.setVisibility(View.VISIBLE);
    	
    }
		
	protected void setActionBarTitle(String titleString) {
		// 设置标题
		if (titleString == null) {
			titleBarView.setTitle("详情");
		} else {
			titleBarView.setTitle(titleString);
		}
	}
	
	public void showLoading(boolean loading) {

		if (loading) {
			networkLoadingLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			networkErrorLayout.setVisibility(View.GONE);
		} else {
			networkLoadingLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			networkErrorLayout.setVisibility(View.GONE);
		}
	}	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		readExtras();		
		
		View rootView = View.inflate(this, R.layout.activity_normal_web, null);	
		
		initViews(rootView);
		addToRoot(rootView);
		
		initActionBar();		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
			
				finish();
			}
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}	

	@Override
	protected void onResume() {

        super.onResume();
        
        // reload once when flagged
        if(needReload){
        	// Cleared before reloading, so setting the flag once causes exactly one reload.
        	needReload  = false;
        	webView.reload();
        }
        
	}
	
}
