package com.privetix.android.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privetix.android.config.ScreenUtil;

/**
 * StarWebViewActivity's page client: loading and error views, links open in place, and a card
 * link (its last path segment a card id) opens the card's video.
 */
class StarPageClient extends WebViewClient {
	final StarWebViewActivity activity;

	/** The page being loaded failed: its onPageFinished leaves the error view up. */
	private boolean failed;

	StarPageClient(StarWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Cleared on each start so an error from the previous page does not keep the error view.
		failed = false;
		activity.setLoadingState(true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// onPageFinished also fires after an error, and the flag keeps it from hiding the error
		// view.
		if (!failed)
			activity.setLoadingState(false);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		failed = true;
		activity.showErrorView();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A URL with no '/' gives lastIndexOf -1, so the whole URL is tested.
		if (ScreenUtil.isImageName(url.substring(url.lastIndexOf("/") + 1))) {
			activity.fetchCard(url);
		} else {
			view.loadUrl(url);
		}
		// True means the client handled the URL itself, so the WebView does not load it a second
		// time.
		return true;
	}
}
