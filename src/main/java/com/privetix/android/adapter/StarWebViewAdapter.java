/*
 * Backs a one-cell list whose cell is a WebView showing a star's page. It loads the star's URL
 * with a fixed query suffix, or a default address when the star has none. The cell is set up once
 * in getView and kept on rebinds. The adapter holds the latest WebView in a field that back
 * handling and reload act on. Card data is fetched off the main thread: fetchCard builds an API
 * URL from the last path segment, StarDetailFetcher stores the body in responseText and signals
 * handler, and parseVideoInfo turns that JSON array text into a VideoInfo. handleResultUrl reads
 * JSON from a login result URL and, on success, syncs cookies and finishes the activity with
 * result 102.
 */
package com.privetix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.privetix.android.R;
import com.privetix.android.activity.StarWebViewActivity2;
import com.privetix.android.activity.WebViewTouchListener;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.CookieUtil;
import com.privetix.android.entity.StarInfo;
import com.privetix.android.entity.VideoInfo;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;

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

/**
 * 明星详情页的单个WebView适配器
 * <p/>
 * 解析uiurl中cid参数，后台请求名片接口获取videoInfo
 */
public class StarWebViewAdapter extends BaseAdapter implements CardCellAdapter {

    StarWebViewActivity2 activity;
    StarInfo starInfo;
    String logTag = "WebViewAdapter";
    String startUrl = null;

    private String defaultUrl = "http://m.videoportal.example";

    String loadUrl = null;
    /**
     * Built with this adapter so the fetch thread's delayed message reaches code that can read
     * responseText.
     */
    Handler handler = new FetchHandler(this);

    String responseText = null;
    String cardUrl = null;

    /**
     * A single task instance, reused by every fetchCard call; it reads cardUrl when it runs, not
     * when it is created.
     */
    private Runnable fetchTask = new StarDetailFetcher(this);

    /**
     * The WebView of the current cell, set in setupWebView and on every getView call; onKeyDown,
     * reload and goBackOrFinish all use it.
     */
    WebView webView = null;
    boolean initialized;

    public StarWebViewAdapter(StarWebViewActivity2 activity, StarInfo starInfo) {
        this.activity = activity;
        this.starInfo = starInfo;
    }

    public void showErrorView(final WebView webView, WebViewHolder holder) {
        activity.showErrorView(webView);
    }

    public final void setLoadingState(final WebView webView, boolean loading, WebViewHolder holder) {
        activity.setLoadingState(webView, loading);
    }

    /**
     * Runs only when getView inflates a new cell, so the settings and the first load happen once
     * per view.
     */
    private void setupWebView(WebViewHolder holder) {
        String start = starInfo.getUrl();
        if (start == null || "".equals(start)){
            startUrl = defaultUrl;
        } else{
            startUrl = start;
        }

        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);
        // Alpha 1 out of 255 makes the background almost fully transparent, so what is behind the
        // WebView shows through until the page paints.
        holder.webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        WebSettings settings = holder.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        holder.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        holder.webView.setOnTouchListener(new WebViewTouchListener(this));
        holder.webView.setWebViewClient(new StarWebViewClient(this, holder));

        loadUrl = starInfo.getUrl();
        // The suffix is added only to a real star URL: "a/b" becomes "a/b?from=android", while a
        // null or empty URL loads the default address with no suffix.
        if (loadUrl == null || "".equals(loadUrl)) {
            loadUrl = defaultUrl;
        } else {
            loadUrl += "?from=android";
        }

        // Stored before loading so the field and the holder point at the same view that navigation
        // later acts on.
        webView = holder.webView;
        webView.loadUrl(loadUrl);
    }

    /**
     * Blocking GET, to be called off the main thread, with 3000 ms connect and read timeouts; the
     * body is decoded as UTF-8.
     */
    final String fetchHtml(String url) {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
        HttpConnectionParams.setSoTimeout(httpParams, 3000);
        HttpClient client = new DefaultHttpClient(httpParams);
        HttpGet get = new HttpGet(url);
        // The literal text "null", not a null reference, is returned on a non-200 status or an I/O
        // failure. parseVideoInfo cannot read that text as an array, so it falls back to an empty
        // VideoInfo.
        String result = "null";
        try {
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void syncCookies() {
        // createInstance has to come before getInstance below; the host's cookie string is then
        // saved through CookieUtil with an expiry 14 days from now.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie("videoportal.example");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 14);
        Date date = calendar.getTime();
        CookieUtil.saveCookie(cookie, "videoportal.example", date);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Only the back key is handled: it goes back in the page history while there is any, otherwise
     * it closes the activity.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
    }

    public void fetchCard(String uiurl) {
        // The cid is the text after the last slash, so "x/card/123" gives "123"; with no slash,
        // lastIndexOf gives -1 and the whole string is used.
        String cid = uiurl.substring(uiurl.lastIndexOf("/") + 1);
        cardUrl = "http://www.videoportal.example/api/videoApp_action-getCardById_cid-" + cid + ".html";
        new Thread(fetchTask).start();
    }

    /**
     * Only the first element of the array is used. Null input, an empty array or invalid JSON all
     * yield a default-constructed VideoInfo rather than null.
     */
    protected VideoInfo parseVideoInfo(String jsonStr) {
        VideoInfo cardInfo = new VideoInfo();
        if (jsonStr != null) {
            JSONArray array;
            try {
                array = new JSONArray(jsonStr);
                if (array != null && array.length() > 0) {
                    JSONObject object = (JSONObject) array.get(0);
                    cardInfo = new VideoInfo(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cardInfo;
    }

    public void reload() {
        webView.reload();
    }

    public void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    /**
     * Returns true only when code is 1. A missing code reads as 0 through optInt, which gives
     * false, and a JSON error also returns false.
     */
    public boolean handleResultUrl(String resultUrl) {
        try {
            AppLog.log(logTag, resultUrl);
            // The JSON sits URL-encoded after the last slash; for example "%7B%22code%22%3A1%7D"
            // decodes to {"code":1}.
            String loginResult = resultUrl.substring(resultUrl.lastIndexOf("/") + 1);
            JSONObject jsonObject = new JSONObject(URLDecoder.decode(loginResult));
            int code = jsonObject.optInt("code");
            String keys[] = {"at", "t", "f", "b", "n", "wvp"};
            String values[] = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                values[i] = jsonObject.optString(keys[i]);
            }
            // optString gives "" for a missing key, so a missing "wvp" becomes vipLevel "0".
            if (values[5].equals("")) {
                values[5] = "0";
            }
            if (code == 1) {
                //成功登录
                syncCookies();
                Intent intent = new Intent();
                // Only "n", "b" and "wvp" are passed back, as nickName, bid and vipLevel; "at",
                // "t" and "f" are read but not used here.
                intent.putExtra("nickName", values[4]);
                intent.putExtra("bid", values[3]);
                intent.putExtra("vipLevel", values[5]);
                activity.setResult(102, intent);
                this.activity.finish();
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getCount() {
        // The adapter always presents exactly one cell, the WebView.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        WebViewHolder holder;
        // A recycled view with some other tag is not reused, because its tag cannot be cast to
        // WebViewHolder.
        if (convertView == null || !(convertView.getTag() instanceof WebViewHolder)) {
            holder = new WebViewHolder(this);
            convertView = View.inflate(context, R.layout.webview_star_detail2, null);
            holder.webView = (WebView) convertView.findViewById(R.id.webview_star);
            convertView.setTag(holder);
            // the page loads once per cell: a rebind keeps where the user has navigated
            setupWebView(holder);
        } else {
            holder = (WebViewHolder) convertView.getTag();
        }
        // Runs on both paths so the field follows whichever WebView the list is currently showing.
        webView = holder.webView;
        return convertView;
    }

    public static final byte[] EMPTY_BYTES = new byte[0];
}
