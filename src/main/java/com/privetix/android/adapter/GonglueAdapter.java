/*
 * Shows one web page as the only row of a list and drives navigation inside it. getView inflates
 * the cell once, and bindHolder configures the WebView and loads the given address, or a default
 * one when none was passed. The last bound WebView is kept in webView, which updateTitle, onKey,
 * goBack and reload all use, so they need getView to have run first. Page events come back through
 * WebCellClient and the touch listener. Loading state, errors and finishing are forwarded to the
 * owning GonlueActivity2.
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
import com.privetix.android.activity.GonlueActivity2;
import com.privetix.android.activity.WebViewTouchListener;
import com.privetix.android.config.CookieUtil;

import java.util.Calendar;

public class GonglueAdapter extends BaseAdapter implements WebCellAdapter {
    GonlueActivity2 activity;
    boolean pageLoaded;
    String logTag = "WebViewAdapter";
    String currentUrl = null;
    private String defaultUrl = "http://m.videoportal.example";
    /**
     * Set on every getView call and null until the first one, so methods that use it throw a
     * NullPointerException if called earlier.
     */
    WebView webView = null;
    boolean reloading = false;
    String url;

    public GonglueAdapter(GonlueActivity2 activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * The title depends on web history: one text while the WebView can go back, the other at the
     * first page.
     */
    public void updateTitle() {
        if (this.activity instanceof GonlueActivity2) {
            if (this.webView.canGoBack()) {
                this.activity.setTitleText("详情");
            } else {
                this.activity.setTitleText("资讯攻略");
            }
        }
    }

    /**
     * A null url falls back to defaultUrl, and the chosen address is kept in currentUrl. All
     * settings are applied before loadUrl, so the first page already loads with JavaScript, DOM
     * storage and the no-cache mode in effect.
     */
    private void bindHolder(WebViewHolder holder) {
        if (this.url == null) {
            this.currentUrl = this.defaultUrl;
        } else {
            this.currentUrl = this.url;
        }
        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);
        // An alpha of 1 out of 255 makes the background nearly transparent black, so whatever lies
        // behind the WebView shows through.
        holder.webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        WebSettings ws = holder.webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDomStorageEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setPluginState(WebSettings.PluginState.ON);
        // Pages always come from the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        holder.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Both the touch listener and WebCellClient get this adapter; the client also gets the
        // holder, matching the holder parameter of showErrorView and setLoadingState.
        holder.webView.setOnTouchListener(new WebViewTouchListener(this));
        holder.webView.setWebViewClient(new WebCellClient(this, holder));
        holder.webView.loadUrl(this.currentUrl);
    }

    public void showErrorView(WebView webView, WebViewHolder holder) {
        this.activity.showErrorView(webView);
    }

    // Accessor used by the web view client helper
    static void accessShowErrorView(GonglueAdapter adapter, WebView webView, WebViewHolder holder) {
        adapter.showErrorView(webView, holder);
    }

    public void onKey(int keyCode, KeyEvent event) {
        // Back walks web history first and closes the activity only at its start; other keys are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.finish();
        }
    }

    protected void saveCookie() {
        // CookieSyncManager.createInstance must run before getInstance below, which otherwise
        // throws IllegalStateException. The cookie string read for the domain is stored through
        // CookieUtil, and sync then pushes in-memory cookies to storage.
        CookieSyncManager.createInstance(this.activity);
        String cookie = CookieManager.getInstance().getCookie("videoportal.example");
        Calendar cal = Calendar.getInstance();
        // The cookie is saved with an expiry 14 days from now.
        cal.add(Calendar.DAY_OF_YEAR, 14);
        CookieUtil.saveCookie(cookie, "videoportal.example", cal.getTime());
        CookieSyncManager.getInstance().sync();
    }

    public final void setLoadingState(WebView webView, boolean loading, WebViewHolder holder) {
        this.activity.setLoadingState(webView, loading);
    }

    public void reload() {
        this.reloading = true;
        this.webView.reload();
    }

    /**
     * Follows the same rule as the back key in onKey: step back in web history while possible,
     * otherwise finish the activity.
     */
    public void goBack() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            this.activity.finish();
        }
    }

    /**
     * There is always exactly one row, the web cell, so getItem and getItemId return a fixed 0.
     */
    public int getCount() {
        return 1;
    }

    public Object getItem(int position) {
        return 0;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        WebViewHolder holder;
        Context context = parent.getContext();
        // A recycled view is reused only if its tag is a WebViewHolder; anything else gets a fresh
        // inflate, a new holder and a page load.
        if (convertView == null || !(convertView.getTag() instanceof WebViewHolder)) {
            holder = new WebViewHolder(this);
            view = View.inflate(context, R.layout.gonglue_item2, null);
            holder.webView = (WebView) view.findViewById(R.id.webview_gonglue);
            view.setTag(holder);
            // the page loads once per cell: a rebind keeps where the user has navigated
            bindHolder(holder);
        } else {
            view = convertView;
            holder = (WebViewHolder) convertView.getTag();
        }
        // Whichever cell was bound last becomes the WebView that the navigation methods act on.
        this.webView = holder.webView;
        return view;
    }

    public int getViewTypeCount() {
        return 1;
    }
}
