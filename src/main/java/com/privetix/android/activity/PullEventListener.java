package com.privetix.android.activity;

import android.util.Log;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.l;
import com.handmark.pulltorefresh.library.n;
import com.handmark.pulltorefresh.library.t;

//下拉刷新 - PULL_FROM_START
class PullEventListener implements n {
	final MyIdolsWebViewActivity2 activity;
	
	PullEventListener(MyIdolsWebViewActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void a(final g refreshView, final t state, final l direction) {
		Log.e("onPullEvent", "state == " + state);
		Log.e("onPullEvent", "direction == " + direction);
		// Events in the REFRESHING state are skipped, so a refresh already under way is not
		// restarted.
		if (state != t.REFRESHING) {
			if (direction == l.PULL_FROM_START) {
				// needReload lets the WebView client show a refresh success or failure toast for
				// this reload only.
				activity.needReload = true;
				activity.webView.reload();
			}
		}
	}
}
