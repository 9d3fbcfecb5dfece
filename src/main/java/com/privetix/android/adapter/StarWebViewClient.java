package com.privetix.android.adapter;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privetix.android.config.ScreenUtil;

/**
 * Page client of the star and idol adapters' cell (StarWebViewAdapter, StarDetailWebViewAdapter):
 * loading and error views, a QQ login result returns to the caller, a card link (its last path
 * segment a card id) opens the card's video, other links open in place.
 */
class StarWebViewClient extends WebViewClient {
	final CardCellAdapter adapter;
	final WebViewHolder holder;

	/** The page being loaded failed: its onPageFinished leaves the error view up. */
	private boolean failed;

	StarWebViewClient(CardCellAdapter adapter, WebViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Cleared at every start, so an earlier page's error does not keep this page's content
		// hidden.
		failed = false;
		adapter.setLoadingState(view, true, holder);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!failed)
			adapter.setLoadingState(view, false, holder);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		failed = true;
		adapter.showErrorView(view, holder);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("privetix-vw://qqlogin/")) {
			// A login result the adapter does not handle goes to the default handling.
			return adapter.handleResultUrl(url) || super.shouldOverrideUrlLoading(view, url);
		}
		// A url with no "/" gives lastIndexOf -1, so the whole url is tested as the name.
		if (ScreenUtil.isImageName(url.substring(url.lastIndexOf("/") + 1))) {
			adapter.fetchCard(url);
		} else {
			view.loadUrl(url);
		}
		// True: every other link is handled here, never by the WebView's default.
		return true;
	}
}
