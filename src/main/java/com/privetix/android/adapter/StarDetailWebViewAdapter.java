/*
 * Single-cell list adapter that shows one WebView with its own loading and error overlays, plus a
 * background lookup that opens a video detail screen. bindHolder sets up and loads the page with
 * StarWebViewClient attached. fetchCard builds an API address and starts fetchTask on a new
 * thread. VideoInfoFetcher stores the body from fetchUrl in responseBody and posts to handler, and
 * VideoDetailLaunchHandler parses it and starts the detail activity. handleResultUrl turns a login
 * callback address into an activity result. webView is null until a cell is bound, so onKey and
 * reload need getView to have run first.
 */
package com.privetix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.privetix.android.R;
import com.privetix.android.activity.WebViewTouchListener;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.CookieUtil;
import com.privetix.android.entity.VideoInfo;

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
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarDetailWebViewAdapter extends BaseAdapter implements CardCellAdapter {
    public static final byte[] EMPTY_BYTES = new byte[0];
    BaseActivity activity;
    String logTag = "MyIdolWebViewAdapter";
    boolean dataLoaded;
    private String defaultUrl = "http://m.videosite.example";
    String currentUrl = null;
    String url;
    WebView webView = null;
    /**
     * Handler() binds to the looper of the thread that builds the adapter, so the adapter must be
     * constructed on a thread with a Looper; its messages then run on that thread.
     */
    Handler handler = new VideoDetailLaunchHandler(this);
    /**
     * Written by the fetch thread and read by the handler after the posted message arrives.
     */
    String responseBody = null;
    String videoInfoUrl = null;
    /**
     * One Runnable is reused for every fetchCard call; each run reads videoInfoUrl at the time it
     * executes.
     */
    private Runnable fetchTask = new VideoInfoFetcher(this);

    public StarDetailWebViewAdapter(BaseActivity activity, String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    public void showErrorView(WebView webView, WebViewHolder holder) {
        // In the error state, only the error layout stays visible.
        holder.loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        holder.errorLayout.setVisibility(View.VISIBLE);
    }

    public final void setLoadingState(WebView webview, boolean loading, WebViewHolder holder) {
        // Exactly one of the loading layout and the WebView is visible; the error layout is hidden
        // in both states.
        if (loading) {
            holder.loadingLayout.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.GONE);
        }
        else {
            holder.loadingLayout.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            holder.errorLayout.setVisibility(View.GONE);
        }
    }

    private void bindHolder(final WebViewHolder holder) {
        // A null or empty url is replaced by the default, and the replacement is kept in the url
        // field for later binds.
        if (null == url || "".equals(url)) {
            url = defaultUrl;
        }
        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);
        holder.webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        final WebSettings webSettings = holder.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        holder.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        holder.webView.setOnTouchListener(new WebViewTouchListener(this));

        holder.webView.setWebViewClient(new StarWebViewClient(this, holder));
        currentUrl = url;
        this.webView = holder.webView;

        holder.webView.loadUrl(currentUrl);
    }

    /**
     * Blocking GET with 3000 ms connect and read timeouts, so it must run off the main thread;
     * VideoInfoFetcher calls it from a worker. A 200 response yields the body decoded as UTF-8.
     * Any other status, or a protocol or I/O failure, yields the four-character string "null",
     * which parseVideoInfo cannot read as an array.
     */
    final String fetchUrl(String url) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
        HttpConnectionParams.setSoTimeout(httpParams, 3000);
        HttpClient client = new DefaultHttpClient(httpParams);

        HttpGet get = new HttpGet(url);
        String responseBody = "null";
        try {
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                responseBody = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    protected void saveCookie() {

        // createInstance must come before getInstance. The domain's cookies are stored with an
        // expiry 14 days ahead and then synced.
        CookieSyncManager.createInstance(activity);
        String cookie = CookieManager.getInstance().getCookie("videosite.example");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 14);
        CookieUtil.saveCookie(cookie, "videosite.example", calendar.getTime());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Back walks WebView history and finishes the activity from the first page; other keys do
     * nothing.
     */
    public void onKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
    }

    public void fetchCard(String url) {
        // The card id is the text after the last slash, so a url ending in /123 gives cid-123.
        // With no slash, lastIndexOf is -1 and the whole url is used.
        videoInfoUrl = "http://www.videosite.example/api/siteApp_action-getCardById_cid-"
                + url.substring(url.lastIndexOf("/") + 1) + ".html";
        Log.e(logTag, "videoInfoUrl == " + videoInfoUrl);
        new Thread(fetchTask).start();
    }

    protected VideoInfo parseVideoInfo(String json) {
        VideoInfo videoInfo = new VideoInfo();
        // Never returns null. Null input, text that is not a JSON array (including "null") and an
        // empty array all leave the default VideoInfo; otherwise the first element is used.
        if (null != json) {

            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(json);
                if (null != jsonArray && jsonArray.length() > 0) {
                    videoInfo = new VideoInfo((JSONObject) jsonArray.get(0));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return videoInfo;
    }

    public void reload() {
        webView.reload();
    }

    /**
     * Parses the same way as the WebView client's callback branch: the last path segment is
     * URL-decoded JSON, missing keys read as empty strings and a missing code reads as 0. Returns
     * true only after code 1 has saved cookies, set result 102 and finished the activity. Other
     * codes or bad JSON return false.
     */
    public boolean handleResultUrl(String url) {
        try {
            // the login callback's last segment carries the account's tokens: they stay out of the log
            AppLog.log(logTag, url.substring(0, url.lastIndexOf("/") + 1));
            int i = url.lastIndexOf("/");
            String data = url.substring(i + 1);
            JSONObject json = new JSONObject(URLDecoder.decode(data));
            int code = json.optInt("code");
            String names[] = { "at", "t", "f", "b", "n", "wvp" };
            String values[] = new String[names.length];
            for (int j = 0; j < names.length; j++) {
                values[j] = json.optString(names[j]);
            }
            if (values[5].equals("")) {
                values[5] = "0";// 没有vip俱乐部等级
            }
            if (code == 1) {
                saveCookie();
                Intent intent = new Intent();// 待传参数
                intent.putExtra("nickName", values[4]);
                intent.putExtra("bid", values[3]);
                intent.putExtra("vipLevel", values[5]);
                activity.setResult(102, intent);
                activity.finish();
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        WebViewHolder holder;

        // A missing or foreign convertView gets a freshly inflated cell; the retry button is
        // looked up inside the error layout.
        if (null == convertView || !(convertView.getTag() instanceof WebViewHolder)) {
            holder = new WebViewHolder(this);
            convertView = View.inflate(context, R.layout.webview_star_detail2, null);
            holder.webView = (WebView) convertView.findViewById(R.id.webview_star);
            holder.loadingLayout = (RelativeLayout) convertView.findViewById(R.id.network_loading);
            holder.errorLayout = (RelativeLayout) convertView.findViewById(R.id.network_load_error);
            holder.retryButton = (Button) holder.errorLayout.findViewById(R.id.btn_retry);
            convertView.setTag(holder);
            // the page loads once per cell: a rebind keeps where the user has navigated
            bindHolder(holder);
        }
        else {
            holder = (WebViewHolder) convertView.getTag();
        }
        // Repointing webView on each call keeps onKey and reload on the cell that is displayed.
        webView = holder.webView;
        return convertView;
    }
}
