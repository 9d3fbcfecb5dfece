package com.privetix.android.activity;

import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Reloads a web screen's page: its pull to refresh, or the retry button of its error view. The
 * page client ends the pull when the page finishes.
 */
class WebReloadListener implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<WebView> {
	final WebView webView;

	WebReloadListener(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void onClick(View v) {
		// One instance serves both the retry button and the pull. Both reload the page now shown,
		// not the first url.
		webView.reload();
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		webView.reload();
	}
}
