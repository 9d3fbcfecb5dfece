package com.privetix.android.adapter;

import android.webkit.WebView;

/**
 * A one-cell WebView adapter as its page client (WebCellClient) sees it.
 */
interface WebCellAdapter {
	/**
	 * loading is true when a page starts, and false when it finishes without an error.
	 */
	void setLoadingState(WebView webView, boolean loading, WebViewHolder holder);

	/** Shows the error view in place of the page. */
	void showErrorView(WebView webView, WebViewHolder holder);

	/**
	 * Called after every finished page, failed or not.
	 */
	void updateTitle();
}
