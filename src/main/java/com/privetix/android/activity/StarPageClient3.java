package com.privetix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privetix.android.config.ScreenUtil;

/**
 * StarWebViewActivity3's page client. The loading view shows only until the first page finishes;
 * a finished or failed page ends a pull to refresh. A QQ login result returns to the caller, the
 * mobile login page opens LoginActivity (the page reloads on return), a card link (its last path
 * segment a card id) opens the card's video, and other links open in place.
 */
class StarPageClient3 extends WebViewClient {
	final StarWebViewActivity3 activity;

	/** The page being loaded failed: its onPageFinished leaves the error view up. */
	private boolean failed;

	StarPageClient3(StarWebViewActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		failed = false;
		// pageFinished is never reset here, so later loads and refreshes skip the loading view.
		if (!activity.pageFinished) {
			activity.setLoadingState(true);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.pageFinished = true;
		if (!failed)
			activity.setLoadingState(false);
		// Both finish and error end the refresh, so the pull indicator does not stay spinning.
		activity.webContainer.onRefreshComplete();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		failed = true;
		activity.showErrorView();
		activity.webContainer.onRefreshComplete();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every intercepted URL is remembered, including those handled without loading.
		activity.lastUrl = url;
		if (url.startsWith("privetix-vw://qqlogin/")) {
			// If handleLoginResult declines, WebViewClient's default decision applies.
			return activity.handleLoginResult(url) || super.shouldOverrideUrlLoading(view, url);
		}
		if (url.startsWith("http://m.privetix.com/mobile/login")) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			// Set when login opens, so the page reloads once this screen resumes.
			activity.resumeReload = true;
		} else if (ScreenUtil.isImageName(url.substring(url.lastIndexOf("/") + 1))) {
			activity.fetchCard(url);
		} else {
			view.loadUrl(url);
		}
		return true;
	}
}
