package com.privetix.android.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/**
 * The title bar's back button of a web screen: walks the page history, then closes the screen.
 */
class WebBackClickListener implements View.OnClickListener {
	/**
	 * Takes any activity and WebView, so every web screen can share it.
	 */
	final Activity activity;
	final WebView webView;

	WebBackClickListener(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public void onClick(View v) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			activity.finish();
		}
	}
}
