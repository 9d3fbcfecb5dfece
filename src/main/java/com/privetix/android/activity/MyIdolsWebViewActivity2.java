/*
 * Shows a pull-to-refresh WebView whose start page is built in onCreate from the current user's
 * bid, with a loading panel and an error panel that take turns with the WebView through
 * showLoading and showError. onCreate must set idolUrl before initViews, because initViews loads
 * it straight away; the title bar goes into the action bar after the view tree is attached.
 * Helpers give a blocking HTTP fetch, JSON parsing into VideoInfo, cookie saving, and handling of
 * a login result carried in a URL, which ends the activity with result code 102 on success. The
 * back key walks the WebView history before closing.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.CookieUtil;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.view.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public class MyIdolsWebViewActivity2 extends BaseActivity {

	String TAG = "MyIdolsWebViewActivity2";
	
	String idolTitle = "我的偶像";
	String idolUrl = null;
	
	boolean needReload = false;
	
	boolean loaded = false;
	public RelativeLayout networkLoadingLayout;
	public RelativeLayout networkErrorLayout;
	public Button retryButton;	

	PullToRefreshWebView pullWebView = null;
	WebView webView = null;	
	public static final byte[] EMPTY_BYTES = new byte[0];	

	Handler urlHandler = new VideoDetailHandler(this);
	
	String cardUrl = null;
	String apiUrl = null;
	/**
	 * One instance is reused for every card load; loadCardUrl starts it on a new Thread each time.
	 */
	private Runnable loadRunnable = new DelayedLoadRunnable(this);
	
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
				.setOnPullEventListener(new PullEventListener(
						this));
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
	      
	    // Every load goes to the network, so each visit fetches the page fresh instead of from the
	    // WebView cache.
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setPluginsEnabled(true);
		settings.setAllowFileAccess(true);
		
		settings.setLoadWithOverviewMode(true);  
		settings.setUseWideViewPort(true);  		
		
		settings.setSupportZoom(true);  
        settings.setBuiltInZoomControls(true);
		
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setOnTouchListener(new FocusTouchListener(this));		
		webView.setWebViewClient(new IdolWebViewClient(this));
		
		// Falls back to the site's mobile home page only when no URL was prepared; onCreate sets
		// idolUrl first, so normally the idol page loads.
		if(idolUrl == null){
			webView.loadUrl("http://m.gamevideo.example");
		}else{
			webView.loadUrl(idolUrl);
		}
		
	}
	
	// title bar
	TitleBarView titleBarView = null;	
	private void setupTitleBar() {
		
		titleBarView = new TitleBarView(this);
		titleBarView.setIbtnbackClickListener(new IdolBackClickListener(this));
		titleBarView.setTitle(idolTitle);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(titleBarView);

	}

	/**
	 * Blocking GET that returns the body as UTF-8 text only for a 200 status; any other status or
	 * a protocol or I/O failure returns the four-character string "null", not a null reference, so
	 * failure can't be detected with a null check. Connect and read timeouts are each 3000 ms, so
	 * one call can hold its thread for several seconds.
	 */
	final String fetchUrl(String url) {
		// 超时处理
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 3000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);

		HttpGet httpGet = new HttpGet(url);

		String result = "null";
		try {
			HttpResponse response = httpClient.execute(httpGet);
			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得响应信息
				result = EntityUtils.toString(response.getEntity(),
						"UTF-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	protected void saveCookies(){
		
		/* save cookies begin */
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
		//Get cookies from the url
		String cookies = CookieManager.getInstance().getCookie("gamevideo.example");
		//Set expire time
		Calendar nextYear = Calendar.getInstance();
		// Expiry is 14 days from now, passed to CookieUtil with the raw cookie string for the
		// domain; sync then flushes the cookie store.
		nextYear.add(Calendar.DAY_OF_YEAR, 14);		
		CookieUtil.saveCookie(cookies, "gamevideo.example", nextYear.getTime());		
		cookieSyncManager.sync();
		/* save cookies end */
		
	}
	
	
	
    public void showError(WebView view) {
    	
    	// Hides the loading panel and the given view and shows the error panel, whose retry button
    	// reloads webView.
    	networkLoadingLayout.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
    	networkErrorLayout.setVisibility(View.VISIBLE);
    	
    }
    
    protected void loadCardUrl(String url){
    	
    	int cardUrlLength = url.length();
    	int slashIndex = url.lastIndexOf("/");
    	String cardId = url.substring(slashIndex + 1, cardUrlLength);    	
    	apiUrl = "http://www.gamevideo.example/api/privetixApp_action-getCardById_cid-" + cardId + ".html";
    	
    	// apiUrl is stored in a field rather than passed, and it is assigned before the background
    	// thread is started.
    	new Thread(loadRunnable).start();
    	
		return;
    }    
    
	public void showLoading(boolean loading) {

		// Exactly one of the three views is visible after either branch.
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

	/**
	 * Returns a default VideoInfo, never null, when the input is null, not a JSON array, or an
	 * empty array; only the first element is used. For example the "null" text from fetchUrl fails
	 * to parse as an array, the JSONException is caught, and the default object comes back.
	 */
	protected VideoInfo parseVideoInfo(String inputString) {

		VideoInfo videoInfo = new VideoInfo();

		if (inputString != null) {
			try {
				JSONArray jsonArray = new JSONArray(inputString);
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject json = (JSONObject) jsonArray.get(0);
					videoInfo = new VideoInfo(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return videoInfo;
	}	
	
	protected void setActionBarTitle(String titleString) {
		// 设置标题
		if (titleString == null) {
			titleBarView.setTitle("详情");
		} else {
			titleBarView.setTitle(titleString);
		}
	}
	
	
	/**
	 * Expects the last path segment of loginUrl to be URL-encoded JSON, e.g.
	 * "%7B%22code%22%3A1%7D" decodes to {"code":1}. Returns true only when code is 1; a missing
	 * code reads as 0 and gives false, as does a JSON parse failure.
	 */
	protected boolean handleResult(String loginUrl){
		
		boolean result = true;
		
		try {
			
			int lastIndex = loginUrl.lastIndexOf("/");
			String qqLoginInfo = loginUrl.substring(lastIndex + 1);
			JSONObject jsonObject = new JSONObject(URLDecoder.decode(qqLoginInfo));
			int loginResultInt = jsonObject.optInt("code");	
			
			// Positions matter: index 3 ("b") is sent back as bid, 4 ("n") as nickName and 5
			// ("wvp") as vipLevel. optString gives "" for missing keys, so no entry is null.
			String[] keys = { "at", "t", "f", "b", "n", "wvp" };
			int len = keys.length;
			String[] values = new String[len];
			for (int j = 0; j < len; j++) {
				values[j] = jsonObject.optString(keys[j]);
			}

			// An absent or empty vip level is sent back as "0", so the caller never receives an
			// empty vipLevel.
			if (values[5].equals("")) {
				values[5] = "0";
			}
			
			if(loginResultInt == 1){
						
				// Login cookies are persisted before the activity closes.
				saveCookies();
				
				// 回传数据
				Intent backIntent = new Intent();
				backIntent.putExtra("nickName",values[4]);
				backIntent.putExtra("bid",values[3]);				
				backIntent.putExtra("vipLevel",values[5]);				

				// Result code 102 with the extras above reports a successful login to the starting
				// activity; finish then returns control to it.
				setResult(102, backIntent);
				finish();
				
			}else{
				result = false;
			}
			
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be built before initViews, which loads this URL immediately; it reads the bid from
		// the application's static userInfo, so that has to be set already.
		idolUrl = "http://m.gamevideo.example/mobile/home.php?action=idol&bid=" + PrivetixApplication.userInfo.bid + "&from=android&privetixMobile=1&t=" + ScreenUtil.getTimestamp();
		Log.i(TAG, "idolUrl == " + idolUrl);

		View rootView = View.inflate(this, R.layout.activity_normal_web, null);		
		initViews(rootView);
		// rootView is attached first; setupTitleBar then puts the title bar into the action bar's
		// custom view, not into rootView.
		addToRoot(rootView);
		setupTitleBar();		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back first steps through the page history; only when there is none does it close the
			// activity, and the key is consumed either way.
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
	
}
