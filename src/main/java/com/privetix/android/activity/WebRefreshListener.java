/*
 * On a pull-down, sets refreshing so WebViewClientImpl can report the reload's outcome with a
 * toast, then reloads the current page.
 */
package com.privetix.android.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class WebRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final NormalWebActivity activity;

	WebRefreshListener(NormalWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		activity.refreshing = true;
		activity.webView.reload();
	}
}
