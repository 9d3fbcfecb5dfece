/*
 * Shows one fixed mobile page in a WebView under a custom action bar with back, refresh and search
 * buttons, and switches among the loading, page and error layouts. onCreate builds the rotate
 * animation first, then looks up the content views and the action bar buttons, and only then
 * configures and loads the WebView. That order means every field the click handler and the WebView
 * helpers touch is set before the first load. The refreshing flag is raised by the refresh and
 * retry buttons and read by setLoadingState to decide whether the refresh icon spins; the loaded
 * and error paths both lower it. Back navigation walks the WebView history before finishing the
 * activity.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import java.util.Calendar;

public class InfomationDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView webView;
	private RelativeLayout loadingLayout, errorLayout;
	private String baseUrl;
	private Button retryButton;
	boolean loaded;
	private ImageButton refreshButton;
	private ImageButton backButton;
	private ImageButton searchButton;
	/**
	 * True only between a refresh or retry click and the next loaded or error state. While it is
	 * true, entering the loading state starts the spin on the refresh icon.
	 */
	boolean refreshing = false;
	/**
	 * Assigned once in onCreate, before any view is set up, so that setLoadingState always has an
	 * animation to start.
	 */
	Animation refreshAnimation = null;

	/**
	 * After each call exactly one of the three layouts is visible. Only a user-started refresh
	 * spins the icon, so the first load shows the loading layout with a still icon. Leaving the
	 * loading state clears both the flag and the animation.
	 */
	final void setLoadingState(boolean loading) {

		if (loading) {

			loadingLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);

			// 设置刷新按钮的动画
			if (refreshing) {
				refreshButton.startAnimation(refreshAnimation);
			}

		} else {
			loadingLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);

			// 设置刷新按钮的动画
			refreshing = false;
			refreshButton.clearAnimation();
		}

	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		// The address is fixed here rather than read from the intent, so every instance opens the
		// same page.
		baseUrl = "http://m.videosite.example";
		AppLog.log("InfomationDetailActivity", "baseUrl:" + baseUrl);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// The alpha is 1 out of 255, which is almost but not exactly zero.
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0)); // 设置背景为透明

		// 启用支持javascript
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);// 开启DOM
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setPluginState(WebSettings.PluginState.ON);
		// Every load, including the reload from the refresh and retry buttons, goes to the network
		// instead of the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Both helpers receive this activity, and both are attached before loadUrl so that the
		// first load already passes through them.
		webView.setOnTouchListener(new WebViewTouchListener(this));
		webView.setWebViewClient(new InfomationWebViewClient(this));
		webView.loadUrl(baseUrl);
	}

	/**
	 * 加载旋转动画
	 */
	private Animation createRotateAnimation() {

		// Makes one full turn about the view's own centre (0.5 of its width and height) each
		// second, at constant speed, and repeats without end. It stops only when clearAnimation is
		// called.
		RotateAnimation anim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator interpolator = new LinearInterpolator();
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(interpolator);
		return anim;

	}

	/**
	 * Also stops the refresh spin, so a failed refresh does not leave the icon turning behind the
	 * error layout.
	 */
	final void showErrorView() {
		loadingLayout.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);

		// 设置刷新按钮的动画
		refreshing = false;
		refreshButton.clearAnimation();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, because the action bar receives the view through setCustomView
		// below.
		View customActionbarView = inflater.inflate(
				R.layout.actionbar_detai_infomation, null);
		refreshButton = (ImageButton) customActionbarView
				.findViewById(R.id.ibtn_refresh);
		backButton = (ImageButton) customActionbarView
				.findViewById(R.id.ibtn_back);
		searchButton = (ImageButton) customActionbarView
				.findViewById(R.id.ibtn_search);

		// All three buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		refreshButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		// The mask argument limits the change to the custom-view bit, so other display options
		// keep the values set just above.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(customActionbarView);
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.mWebView);
		loadingLayout = (RelativeLayout) findViewById(R.id.network_loading);
		errorLayout = (RelativeLayout) findViewById(R.id.network_load_error);
		// Looked up inside the error layout, so this is the retry button that the error view
		// shows.
		retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(this);
	}

	/**
	 * Reads the WebView cookies for the site's domain and stores them through CookieUtil with an
	 * expiry 14 days ahead. For example, a call at noon on the 1st stores an expiry of noon on the
	 * 15th. createInstance must run before getInstance().sync() is called.
	 */
	protected void saveCookies() {
		CookieSyncManager.createInstance(InfomationDetailActivity.this);
		String cookieString = CookieManager.getInstance().getCookie("videosite.example");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 14);
		CookieUtil.saveCookie(cookieString, "videosite.example", calendar.getTime());
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onClick(View v) {
		// Retry and refresh behave the same way: they raise the flag before reload, so the loading
		// state that follows spins the icon.
		switch (v.getId()) {
		case R.id.btn_retry:
			refreshing = true;
			webView.reload();
			break;
		case R.id.ibtn_refresh:
			refreshing = true;
			webView.reload();
			break;
		case R.id.ibtn_back:
			// Matches the hardware back key in onKeyDown: it steps back through page history and
			// finishes the activity only when no history is left.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				this.finish();
			}
			break;
		case R.id.ibtn_search:
			Intent intent = new Intent(InfomationDetailActivity.this,
					SearchKeyWordActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail_infomation);
		// Created before the views exist, so that any loading-state call made during setup finds a
		// ready animation.
		refreshAnimation = createRotateAnimation();
		initViews();
		initActionBar();
		initWebView();

		// Runs after initWebView has already started loading baseUrl, so a saved history replaces
		// that first load.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press is consumed, and returns true below. All other keys go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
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
		// Writes the WebView history into the bundle, which onCreate hands back to restoreState.
		webView.saveState(outState);

	}
}
