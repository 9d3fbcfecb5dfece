package com.privetix.android.adapter;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page client of the guide adapters' cell (GonglueAdapter, CommonWebViewAdapter): loading and
 * error views, the title after each page, links open in place.
 */
class WebCellClient extends WebViewClient {
	final WebCellAdapter adapter;
	final WebViewHolder holder;

	/** The page being loaded failed: its onPageFinished leaves the error view up. */
	private boolean failed;

	WebCellClient(WebCellAdapter adapter, WebViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Reset for each page, so an earlier error doesn't stop this page's loading state from
		// clearing.
		failed = false;
		adapter.setLoadingState(view, true, holder);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Skipped after an error, so the error view set by onReceivedError stays up.
		if (!failed)
			adapter.setLoadingState(view, false, holder);
		adapter.updateTitle();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		failed = true;
		adapter.showErrorView(view, holder);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every link loads in this same WebView. Returning true stops the system from handing it
		// elsewhere.
		view.loadUrl(url);
		return true;
	}
}
