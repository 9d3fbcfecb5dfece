/*
 * Shows a star's page in a pull-to-refresh WebView and can finish with a login result. onCreate
 * reads the StarInfo extra; initViews then wires the panels and reload listeners, configures the
 * WebView and loads the star's URL, after which the view is added and the title bar built. The
 * order matters because loadHome and initActionBar read starInfo and the back listener takes the
 * WebView. fetchCard stores an API address in apiUrl and starts CardFetchRunnable, built from this
 * activity like CardVideoHandler. handleLoginResult reads a JSON reply from a URL and, on success,
 * saves cookies and returns result code 102.
 */
package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.CookieUtil;
import com.privetix.android.entity.StarInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.view.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.io.IOException;
import java.net.URLDecoder;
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

public class StarWebViewActivity3 extends BaseActivity{
	String tag = "StarWebViewActivity3";
	   StarInfo starInfo;
	   
	   public RelativeLayout loadingLayout;
	   public RelativeLayout errorLayout;
	   public Button retryButton;
	   
	   private String  homeUrl  = "http://m.privetix.com";
	   
	   boolean pendingLoad = false;
	   boolean pageFinished = false;
	   /**
	    * Consumed by onResume: when set, the next resume clears it and reloads the page once.
	    */
	   boolean resumeReload = false;
	   
	   PullToRefreshWebView webContainer=null;
		WebView webView=null;
		
	 	String currentUrl = null;
		boolean redirected = false;
		Handler handler = new CardVideoHandler(this);
		String lastUrl=null;
		 String apiUrl = null;
		 private Runnable fetchCardRunnable = new CardFetchRunnable(this);
		
	/**
	 * Needs starInfo set, because it ends by loading the star's URL. Pull-to-refresh and retry
	 * each get their own WebReloadListener on the same WebView.
	 */
	private void initViews(View view){
    	loadingLayout = (RelativeLayout) view.findViewById(R.id.network_loading);
    	errorLayout = (RelativeLayout) view.findViewById(R.id.network_load_error);
    	retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
    	webContainer = (PullToRefreshWebView) view.findViewById(R.id.ptr_webview_base);
		// The WebView belongs to the pull-to-refresh container, so it exists only after that
		// container is found.
		webView =  webContainer.getRefreshableView();
    	webContainer.setOnRefreshListener(new WebReloadListener(webView));
    	retryButton.setOnClickListener(new WebReloadListener(webView));
    	configureWebView();
    	loadHome();
	}
	   
	private void readStarInfo(){
		starInfo = (StarInfo) getIntent().getParcelableExtra("StarInfo");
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
        // Connecting and reading each time out after 3000 ms.
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 3000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        //2.第二步：创建代表请求的对象,参数是访问的服务器地址
        HttpGet httpGet = new HttpGet(url);
        
        // Stays the text null when the status is not 200 or the request throws; parseVideoInfo
        // cannot read that as an array and yields an empty VideoInfo.
        String strResult = "null";
        try {
            //3.第三步：执行请求，获取服务器发还的相应对象
            HttpResponse httpResponse = httpClient.execute(httpGet);
            //4.第四步：检查相应的状态是否正常：检查状态码的值是200表示正常
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                //5.第五步：从相应对象当中取出数据，放到entity当中
                HttpEntity entity = httpResponse.getEntity();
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
    * Appends ?from=android to the star's URL, so /star/7 becomes /star/7?from=android, or uses the
    * home page when the star has no URL. The result is kept in currentUrl for later reloads.
    */
   private void loadHome(){
	 currentUrl = starInfo.getUrl();
	 if(currentUrl==null){
		 currentUrl = homeUrl;
	 }else{
		 currentUrl+="?from=android";
	 }
	 webView.loadUrl(currentUrl);
   }
   
   private void configureWebView(){
	   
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
		// Every load bypasses the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setOnTouchListener(new WebViewTouchListener(this));
		webView.setWebViewClient(new StarPageClient3(this));
   }
	
    TitleBarView titleBarView = null;
    /**
     * Keeps the title bar in a field; the back listener receives the WebView, so this must run
     * after initViews.
     */
    private void initActionBar(){
    	titleBarView=new TitleBarView(StarWebViewActivity3.this);
    	titleBarView.setIbtnbackClickListener(new WebBackClickListener(this, webView));
    	titleBarView.setTitle(starInfo.getName());
    	 ActionBar actionBar=getSupportActionBar();
    	 actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    	 actionBar.setCustomView(titleBarView);
    }
    
	/**
	 * Copies the WebView's cookies for the site domain into CookieUtil with an expiry 14 days
	 * after now, then syncs the cookie store.
	 */
	protected void saveCookies(){
		CookieSyncManager.createInstance(StarWebViewActivity3.this);
	    String cookies = CookieManager.getInstance().getCookie(
				"privetix.com");
	    Calendar cal = Calendar.getInstance(); //创建一个日历对象
	    cal.add(Calendar.DAY_OF_YEAR, 14); //当前时间加14天
	    Date date = cal.getTime();
		CookieUtil.saveCookie(cookies, "privetix.com", date);
		CookieSyncManager.getInstance().sync();
	    
	   
	}
   /**
    * The card id is the text after the last slash, so a URL ending in /card/4512 gives 4512. The
    * address is kept in apiUrl, which the worker reads only when it runs.
    */
   protected void fetchCard(String url){
    	String cid = url.substring(url.lastIndexOf("/")+1);
    	apiUrl ="http://www.privetix.com/api/privetixApp_action-getCardById_cid-"+cid+".html";
	    
	    new Thread(fetchCardRunnable).start();
    }
    
  /**
   * Shows either the loading panel or the WebView, and always hides the error panel.
   */
  public void setLoadingState(boolean visible){
	  if(visible){
		  loadingLayout.setVisibility(View.VISIBLE);
		  webView.setVisibility(View.GONE);
		  errorLayout.setVisibility(View.GONE);
	  }else{
		  loadingLayout.setVisibility(View.GONE);
		  webView.setVisibility(View.VISIBLE);
		  errorLayout.setVisibility(View.GONE);
	  }

  }
    
    
    /**
     * Returns a VideoInfo from the first element of a JSON array. A null result, text that is not
     * an array, or an empty array each give a blank VideoInfo.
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

  /**
   * Leaves only the error panel with its retry button visible.
   */
  public void showErrorView(){ 
	  loadingLayout.setVisibility(View.GONE);
	  webView.setVisibility(View.GONE);
	  errorLayout.setVisibility(View.VISIBLE);
  }
   
   /**
    * Reads the text after the last slash of url as URL-encoded JSON; a segment decoding to
    * {"code":1,"n":"x","b":"9"} gives nickName x, bid 9 and vipLevel 0. Returns true only when
    * code is 1, after the login has been recorded and the activity finished. Any other code or
    * unparsable JSON returns false and leaves the activity open.
    */
   protected boolean handleLoginResult(String url){
	    String encoded = url.substring(url.lastIndexOf("/")+1);
		try {
			// The one-argument decode uses the platform default charset; optInt yields 0 when code
			// is missing, so such a reply counts as a failure.
			JSONObject json = new JSONObject(URLDecoder.decode(encoded));
		    int code = json.optInt("code");
		     // Keys are read in this order, so result[3], result[4] and result[5] feed bid,
		     // nickName and vipLevel below; a missing key gives an empty string.
		     String [] infos = {
		    	"at","t","f","b","n","wvp"
		     };
		     String[] result = new String[infos.length];
		     for(int i=0;i<infos.length;i++){
		    	 result[i] = json.optString(infos[i]);
		     }
		     if(result[5].equals("")){//用户没有充值，vip为0
		    	 result[5] = "0";
		     }
		    if(code==1){
		    	saveCookies();
		    	PrivetixApplication.setLoggedIn(true);
		    	 Intent resultIntent = new Intent();
		    	 resultIntent.putExtra("nickName", result[4]);
		    	 resultIntent.putExtra("bid", result[3]);
		    	 resultIntent.putExtra("vipLevel", result[5]);
		    	 // The caller receives 102 as the result code together with the three extras.
		    	 setResult(102, resultIntent);
		    	 finish();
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
		readStarInfo();
		// initViews runs before addToRoot, so the page load starts before the view is attached.
		View view = View.inflate(this, R.layout.activity_star_web3, null);
		initViews(view);
		addToRoot(view);
    	initActionBar();
    	
	}
	   @Override
		protected void onResume() {
		    super.onResume();
		    // Clears the flag before reloading, so later resumes do nothing until it is set again.
		    if(resumeReload){
		    	resumeReload = false;
		    	webView.reload();
		    }
		}
}
