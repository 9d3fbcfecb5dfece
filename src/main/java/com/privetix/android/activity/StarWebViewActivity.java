/*
 * Shows one star's page, taken from the StarInfo extra, in a WebView, and can open a video screen
 * for a card. initWebView loads the star's URL tagged with a from=android query, or the home page
 * when the star has none. fetchCard derives a card id, stores the API address in apiUrl and starts
 * a thread. That thread runs httpGet, parses the first JSON element into a VideoInfo and posts it
 * to handler, which starts VideoDetailActivity on the main thread. currentUrl tracks the page that
 * retry reloads.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.privetix.android.config.AppLog;
import com.privetix.android.config.CookieUtil;
import com.privetix.android.entity.StarInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.view.TitleBarView;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarWebViewActivity extends BaseActivity implements View.OnClickListener{
   StarInfo starInfo;
	private WebView webView;
	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;
	private Button retryButton;
	
	
	
	boolean refreshing =false;
	String homeUrl = "http://m.privetix.com";
    /**
     * The address that retry loads; set by initWebView and updated after a back step.
     */
    String currentUrl = null;
	
    /**
     * Bound to the thread that constructs the activity, so messages posted from the fetch thread
     * are handled where startActivity can be called. A what of 0 carries a VideoInfo in obj; a
     * what of 1 arrives when the response is null or empty and does nothing. Returning false lets
     * Handler's own handleMessage run as well, which does nothing by default.
     */
    Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(lastUrl!=""){
					lastUrl="";
				}
				// msg.obj is the fetched card's video.
				Intent intent = new Intent(StarWebViewActivity.this, VideoDetailActivity.class);
				intent.putExtra("VideoInfo", (VideoInfo) msg.obj);
				startActivity(intent);
				break;
			case 1:
				
				break;
			}
			return false;
		}
	});
	
	 String lastUrl=null;
	
	
    
    
	/**
	 * Shows either the loading panel or the WebView, never both, and always hides the error panel.
	 */
	void setLoadingState(boolean isLoading){
		if(isLoading){
			loadingLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			
		}else{
			loadingLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		}
		
	}
	
	private void initWebView(){
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Alpha 1 of 255 keeps the WebView almost transparent until content is drawn.
		webView.setBackgroundColor(Color.argb(1, 0 , 0, 0));
		WebSettings webSettings=webView.getSettings();   
		webSettings.setJavaScriptEnabled(true);   
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
		webSettings.setDomStorageEnabled(true);   
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); 
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setOnTouchListener(new WebViewTouchListener(this));
		webView.setWebViewClient(new StarPageClient(this));
		// Reads starInfo, so onCreate must fetch the extra before calling this.
		currentUrl = starInfo.getUrl();
	
		// Example: a star URL ending in /star/7 loads as /star/7?from=android, while a null URL
		// loads the home page unchanged.
		if(currentUrl==null){
			currentUrl = homeUrl;
		}else{
			currentUrl+="?from=android";
		}
		webView.loadUrl(currentUrl);
	}
	public static final byte[] EMPTY_BYTES = new byte[0]; 
    /**
     * GET请求
     * @param url
     * @return
     */
    final String httpGet(String url){
            //1.第一步：创建HttpClient对象
        HttpParams httpParameters = new BasicHttpParams();
        // Connecting and reading each time out after 3000 ms, so a stalled server ends the fetch
        // within about three seconds per phase.
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 3000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        //2.第二步：创建代表请求的对象,参数是访问的服务器地址
        HttpGet httpGet = new HttpGet(url);
        
        // Returned unchanged, as the four-character text null, when the status is not 200 or the
        // request throws. The runnable's null/empty check does not match this text, so it reaches
        // parseVideoInfo, which cannot read it as an array and yields an empty VideoInfo.
        String strResult = "null";
        try {
            //3.第三步：执行请求，获取服务器发还的相应对象
            HttpResponse httpResponse = httpClient.execute(httpGet);
            //4.第四步：检查相应的状态是否正常：检查状态码的值是200表示正常
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                //5.第五步：从相应对象当中取出数据，放到entity当中
                HttpEntity entity = httpResponse.getEntity();
                // UTF-8 applies only when the response names no charset of its own.
                strResult = EntityUtils.toString(entity, "UTF-8");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResult;
    }
	
	
	/**
	 * Leaves only the error panel visible; its retry button then loads currentUrl.
	 */
	final void showErrorView(){
		loadingLayout.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}
    /**
     * The back listener receives the WebView and the title uses the star's name, so findViews and
     * the StarInfo read must both come first.
     */
    private void initActionBar(){
  	  TitleBarView titleBar=new TitleBarView(StarWebViewActivity.this);
  	  titleBar.setIbtnbackClickListener(new WebBackClickListener(this, webView));
  	  titleBar.setTitle(starInfo.getName());
  	  ActionBar actionBar=getSupportActionBar();
  	  actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
  	  actionBar.setCustomView(titleBar);
    }
    private void findViews(){
    	webView = (WebView) findViewById(R.id.mWebView);
    	loadingLayout = (RelativeLayout) findViewById(R.id.network_loading);
    	errorLayout = (RelativeLayout) findViewById(R.id.network_load_error);
    	retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
    }
    private void setRetryListener(){
    	retryButton.setOnClickListener(this);
    }
	/**
	 * Copies the WebView's cookies for the site domain into CookieUtil with an expiry 14 days
	 * after now, then syncs the WebView cookie store.
	 */
	protected void saveCookies(){
		CookieSyncManager.createInstance(StarWebViewActivity.this);
	    String cookies = CookieManager.getInstance().getCookie(
				"privetix.com");
	    Calendar cal = Calendar.getInstance(); //创建一个日历对象
	    cal.add(Calendar.DAY_OF_YEAR, 14); //当前时间加14天
	    Date date = cal.getTime();
		CookieUtil.saveCookie(cookies, "privetix.com", date);
		CookieSyncManager.getInstance().sync();
	    
	   
	}
   /**
    * Takes the text after the last slash as the card id, so a URL ending in /card/4512 gives 4512;
    * a URL with no slash gives the whole string. The address is kept in the shared apiUrl field,
    * which the worker thread reads only when it runs.
    */
   protected void fetchCard(String url){
    	String cid = url.substring(url.lastIndexOf("/")+1);
    	apiUrl ="http://www.privetix.com/api/privetixApp_action-getCardById_cid-"+cid+".html";
	    
	    new Thread(fetchCardRunnable).start();
    }
    
    String apiUrl = null;
    /**
     * Runs off the main thread so the blocking HTTP call does not stall the UI, and hands results
     * back only through handler.
     */
    private Runnable fetchCardRunnable = new Runnable(){
        @Override  
        public void run() {  
    	    String response = httpGet(apiUrl);  
            if(null==response||response==""){
                handler.sendEmptyMessage(1);
            }else{
            	VideoInfo info = parseVideoInfo(response);
            	// obtainMessage takes a pooled Message already targeted at handler, with what set
            	// to 0.
            	Message msg = handler.obtainMessage(0);
            	msg.obj = info;
            	handler.sendMessage(msg);
            }
            } 
    };
    /**
     * Builds a VideoInfo from the first element of a JSON array; for example, two objects in the
     * array yield only the first. A null result, text that is not an array, or an empty array all
     * give a blank VideoInfo.
     */
    protected VideoInfo parseVideoInfo(String result){
    	VideoInfo info = new VideoInfo();
		if(result!=null){
			try {
				JSONArray jsonArray = new JSONArray(result);
				if(jsonArray!=null&&jsonArray.length()>0){
					info = new VideoInfo((JSONObject) jsonArray.get(0));
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

   

   

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:  
			if (webView.canGoBack()) {
				webView.goBack();
	            // Keeps currentUrl in step with the WebView after a back step, so retry loads that
	            // page.
	            currentUrl = webView.getUrl();
			} else {
				finish();
			}
			break;
		case R.id.btn_retry:
			// Loads the last address this activity recorded rather than asking the WebView to
			// reload.
			webView.loadUrl(currentUrl);
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Must come before initActionBar and initWebView, because both read starInfo.
		starInfo = (StarInfo) getIntent().getParcelableExtra("StarInfo");
		findViews();
		setRetryListener();
    	initActionBar();
    	initWebView();
		if (savedInstanceState != null){
			webView.restoreState(savedInstanceState);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back pops WebView history, or closes the screen when none remains; either way the key
		// counts as handled.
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
		AppLog.log("StarWebViewActivity", "onPause");
	}
	@Override
	protected void onResume() {
		super.onResume();
		AppLog.log("StarWebViewActivity", "onResume");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the WebView's back/forward history so onCreate can restore it.
		webView.saveState(outState);
	}

	
}
