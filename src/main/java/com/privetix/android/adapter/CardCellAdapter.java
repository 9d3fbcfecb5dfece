package com.privetix.android.adapter;

import android.webkit.WebView;

/**
 * A one-cell WebView adapter whose page holds card links and QQ login results, as its page client
 * (StarWebViewClient) sees it.
 */
interface CardCellAdapter {
	/**
	 * loading is true while the page loads and false once it has finished, for the one cell in
	 * holder.
	 */
	void setLoadingState(WebView webView, boolean loading, WebViewHolder holder);

	/** Shows the error view in place of the page. */
	void showErrorView(WebView webView, WebViewHolder holder);

	/** A QQ login result: true when it logged in (the screen then returns to its caller). */
	boolean handleResultUrl(String url);

	/** Fetches the card a card link names and opens its video. */
	void fetchCard(String url);
}
