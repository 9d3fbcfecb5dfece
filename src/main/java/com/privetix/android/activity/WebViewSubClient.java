package com.privetix.android.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privetix.android.config.ScreenUtil;

/**
 * LieyouActivity's page client: the loading view only until the first page finishes (or a retry
 * does), the error view on failure, a card link (its last path segment a card id) opens the card's
 * video, other links open in place.
 */
class WebViewSubClient extends WebViewClient {
	final LieyouActivity activity;

	WebViewSubClient(LieyouActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// This class only ever sets loadingDone to true, so later navigations show no loading
		// view.
		if (!activity.loadingDone) {
			LieyouActivity.switchLoading(activity, true);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!activity.loadingDone) {
			activity.loadingDone = true;
			LieyouActivity.switchLoading(activity, false);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// set so the onPageFinished that follows the error leaves the error view up
		activity.loadingDone = true;
		activity.showErrorView();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The text after the last "/". A url ending in "/" gives "", and a url with no "/" is
		// checked whole.
		String last = url.substring(url.lastIndexOf("/") + 1);
		if (ScreenUtil.isImageName(last)) {
			LieyouActivity.loadCard(activity, last);
		} else {
			view.loadUrl(url);
		}
		// Always true: every link is handled here, either as a card or loaded into this same view.
		return true;
	}
}
