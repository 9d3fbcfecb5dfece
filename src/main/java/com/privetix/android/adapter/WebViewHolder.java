package com.privetix.android.adapter;

import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The one cell of a one-cell WebView adapter: its WebView, and for cells with their own loading
 * and error views (StarDetailWebViewAdapter) those views.
 */
class WebViewHolder {
	final BaseAdapter adapter;
	WebView webView;
	/**
	 * These three views are set only for cells that have their own loading and error views.
	 * Otherwise they stay null.
	 */
	RelativeLayout loadingLayout;
	RelativeLayout errorLayout;
	Button retryButton;

	WebViewHolder(BaseAdapter adapter) {
		this.adapter = adapter;
	}
}
