package com.privetix.android.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * LieyouActivity's chrome client: an HTML5 video going full screen takes the page's place in the
 * container until it leaves full screen (or Back is pressed).
 */
class ChromeClient extends WebChromeClient {
	final LieyouActivity activity;

	ChromeClient(LieyouActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (activity.customView != null) {
			// A second full-screen request while one is already showing is refused at once by
			// reporting it hidden.
			callback.onCustomViewHidden();
			return;
		}
		activity.customView = view;
		activity.customViewCallback = callback;
		activity.webView.setVisibility(View.GONE);
		activity.containerLayout.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onHideCustomView() {
		// A hide with nothing showing is ignored.
		if (activity.customView == null) {
			return;
		}
		// The custom view is removed before the page is shown again, and the callback is told
		// last.
		activity.containerLayout.removeView(activity.customView);
		activity.customView = null;
		activity.webView.setVisibility(View.VISIBLE);
		activity.customViewCallback.onCustomViewHidden();
	}
}
