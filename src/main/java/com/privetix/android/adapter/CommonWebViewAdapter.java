/*
 * List adapter with exactly one cell holding a WebView. The first getView inflates the cell, and
 * bindHolder configures and loads it; later calls reuse the tagged holder and only refresh the
 * webView field. updateTitle, onKey, reload and goBack all act on that field. It stays null until
 * getView has run, so they must not be called earlier. Loading and error display is delegated to
 * the activity.
 */
package com.privetix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.privetix.android.R;
import com.privetix.android.activity.CommonWebViewActivity2;
import com.privetix.android.activity.WebViewTouchListener;
import com.privetix.android.config.CookieUtil;

import java.util.Calendar;

public class CommonWebViewAdapter extends BaseAdapter implements WebCellAdapter {
    CommonWebViewActivity2 activity;
    String logTag = "WebViewAdapter";
    boolean dataLoaded;
    String currentUrl = null;
    private String defaultUrl = "http://m.videosite.example";
    String url;
    public WebView webView = null;
    boolean reloading = false;

    public CommonWebViewAdapter(CommonWebViewActivity2 activity, String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    /**
     * Both display hooks forward to the activity and ignore the holder.
     */
    public void showErrorView(WebView webView, WebViewHolder holder) {
        activity.showErrorView(webView);
    }

    public final void setLoadingState(WebView webview, boolean loading, WebViewHolder holder) {
        activity.setLoadingState(webview, loading);
    }

    private void bindHolder(final WebViewHolder holder) {
        // Only a null url falls back to the default address; an empty string is loaded as given.
        if (null == url) {
            currentUrl = defaultUrl;
        }
        else {
            currentUrl = url;
        }
        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);
        // An alpha of 1 out of 255 gives an almost fully transparent black background.
        holder.webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        final WebSettings webSettings = holder.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Every load bypasses the cache and goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        holder.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        holder.webView.setOnTouchListener(new WebViewTouchListener(this));

        holder.webView.setWebViewClient(new WebCellClient(this, holder));

        holder.webView.loadUrl(currentUrl);
    }

    public void updateTitle() {
        // With back history the first fixed title is shown; on the first page the second one is
        // shown.
        if (webView.canGoBack()) {
            activity.setTitleText("详情");
        }
        else {
            activity.setTitleText("资讯攻略");
        }
    }

    /**
     * Back steps through WebView history and finishes the activity only from the first page; other
     * keys are ignored.
     */
    public void onKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
    }

    protected void saveCookie() {

        // createInstance must run before getInstance, which fails otherwise. The domain's cookie
        // string is stored through CookieUtil with an expiry 14 days from now, then synced.
        CookieSyncManager.createInstance(activity);
        String cookie = CookieManager.getInstance().getCookie("videosite.example");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 14);
        CookieUtil.saveCookie(cookie, "videosite.example", calendar.getTime());
        CookieSyncManager.getInstance().sync();
    }

    public void reload() {
        reloading = true;
        webView.reload();
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            activity.finish();
        }
    }

    @Override
    public int getCount() {
        // There is always one row; getItem and getItemId return fixed 0 values because there is
        // nothing to index.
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

        // A missing or foreign convertView, meaning its tag is not a WebViewHolder, gets a freshly
        // inflated cell.
        if (null == convertView || !(convertView.getTag() instanceof WebViewHolder)) {
            holder = new WebViewHolder(this);
            convertView = View.inflate(context, R.layout.common_web_item, null);
            holder.webView = (WebView) convertView.findViewById(R.id.webview_gonglue);
            convertView.setTag(holder);
            // the page loads once per cell: a rebind keeps where the user has navigated
            bindHolder(holder);
        }
        else {
            holder = (WebViewHolder) convertView.getTag();
        }
        // Each call repoints webView at this cell's WebView, so key and title handling use the one
        // on screen.
        webView = holder.webView;
        return convertView;
    }
}
