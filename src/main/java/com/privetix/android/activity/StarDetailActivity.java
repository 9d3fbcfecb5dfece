/*
 * Shows the site's mobile home page in a WebView, with a title bar, a loading panel, an error
 * panel with a retry button and a spinning refresh button. onCreate builds the spin animation
 * first, then looks up the views, installs the title bar, and finally configures and loads the
 * WebView. That order matters because setLoadingState and showErrorView use refreshButton and
 * rotateAnimation, and the back listener needs the WebView. The refreshing flag links clicks to
 * the panels: refresh and retry set it and reload, and a loading state spins the refresh button
 * only while it is set. A finished or failed load clears the flag and stops the spin.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.CookieUtil;
import com.privetix.android.view.TitleBarView;

import java.util.Calendar;
import java.util.Date;

public class StarDetailActivity extends BaseActivity implements View.OnClickListener{
   private String title = "faker";
   private String baseUrl;
	private WebView webView;
	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;
	 private Button retryButton;
	 boolean pageFinished;

	 /**
	  * True from a refresh or retry click until the next finished or failed load; it decides
	  * whether the loading state spins the refresh button.
	  */
	 boolean refreshing =false;
	 Animation rotateAnimation = null;
	
		/**
		 * Exactly one of the loading panel and the WebView is visible afterwards, and the error
		 * panel is always hidden; passing false also ends any refresh.
		 */
		final void setLoadingState(boolean isLoading){
			if(isLoading){
				loadingLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				// An ordinary first load leaves the button still; only a reload started by the
				// user animates it.
				if(refreshing){
					refreshButton.startAnimation(rotateAnimation);
				}
				
			}else{
				loadingLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				refreshing = false;
				refreshButton.clearAnimation();
			}
			
		}
	
	private void initWebView(){
		
		baseUrl="http://m.privetix.com";
		AppLog.log("InfomationDetailActivity", "baseUrl"+":"+baseUrl);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Alpha 1 of 255 makes the background almost fully transparent, so the layout behind shows
		// through until content is painted.
		webView.setBackgroundColor(Color.argb(1, 0 , 0, 0));
		WebSettings webSettings=webView.getSettings();   
		webSettings.setJavaScriptEnabled(true);   
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
		webSettings.setDomStorageEnabled(true);   
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); 
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// Every load bypasses the cache, so a reload always fetches from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setOnTouchListener(new DetailWebViewTouchListener(this));
		webView.setWebViewClient(new DetailWebViewClient(this));
		webView.loadUrl(baseUrl);
	}
	/**
	 * One full turn of 360 degrees about the view's own centre (pivot 0.5, 0.5), lasting 1000 ms
	 * at constant speed and repeating until clearAnimation, so the button turns once per second.
	 */
	private Animation createRotateAnimation(){
		RotateAnimation rotateAnimation =
			    new RotateAnimation(0, 360,
			                        Animation.RELATIVE_TO_SELF, 0.5f,
			                        Animation.RELATIVE_TO_SELF, 0.5f);
			LinearInterpolator interpolator = new LinearInterpolator();
			rotateAnimation.setDuration(1000);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setInterpolator(interpolator);
			return rotateAnimation;
	}
	/**
	 * Leaves only the error panel visible and ends any refresh spin.
	 */
	final void showErrorView(){
		loadingLayout.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		refreshing = false;
		refreshButton.clearAnimation();
	}
    private void initActionBar(){
  	  TitleBarView titleBar=new TitleBarView(StarDetailActivity.this);
  	  titleBar.setIbtnbackClickListener(new WebBackClickListener(this, webView));
  	  titleBar.setTitle(title);
  	  ActionBar actionBar=getSupportActionBar();
  	  actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
  	  actionBar.setCustomView(titleBar);
    }
    /**
     * Assigned in initViews; setLoadingState and showErrorView dereference it, so they must not
     * run before initViews.
     */
    private  ImageButton refreshButton; 
    private void initViews(){
    	webView = (WebView) findViewById(R.id.mWebView);
    	loadingLayout = (RelativeLayout) findViewById(R.id.network_loading);
    	errorLayout = (RelativeLayout) findViewById(R.id.network_load_error);
    	retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
    	retryButton.setOnClickListener(this);
    	refreshButton = (ImageButton) findViewById(R.id.ibtn_refresh);
    	refreshButton.setOnClickListener(this);
    }
	/**
	 * Copies the cookies the WebView holds for the site's domain into CookieUtil with an expiry 14
	 * days after the current time, then syncs the WebView cookie store.
	 */
	protected void saveCookies(){
		CookieSyncManager.createInstance(StarDetailActivity.this);
	    String cookies = CookieManager.getInstance().getCookie(
				"privetix.com");
	    Calendar cal = Calendar.getInstance(); //创建一个日历对象
	    cal.add(Calendar.DAY_OF_YEAR, 14); //当前时间加14天
	    Date date = cal.getTime();
		CookieUtil.saveCookie(cookies, "privetix.com", date);
		CookieSyncManager.getInstance().sync();
	    
	   
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:  
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.ibtn_search:
			startActivity(new Intent(this,SearchKeyWordActivity.class));
			break;
		case R.id.ibtn_refresh:
			// Marks the reload as user-started so the loading state spins the refresh button.
			refreshing = true;
			webView.reload();
			break;
		case R.id.btn_retry:
			refreshing = true;
			webView.reload();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_star);
		rotateAnimation = createRotateAnimation();
		initViews();
    	initActionBar();
		initWebView();
		// Restores the back/forward history saved in onSaveInstanceState after the initial load
		// has already been issued.
		if (savedInstanceState != null){
			webView.restoreState(savedInstanceState);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		}else if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	@Override
	protected void onPause() {
		super.onPause();
		AppLog.log("InfomationDetailActivity", "onPause");
	}
	@Override
	protected void onResume() {
		super.onResume();
		AppLog.log("InfomationDetailActivity", "onResume");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}
}
