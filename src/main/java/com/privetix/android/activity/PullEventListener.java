package com.privetix.android.activity;

import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

//下拉刷新 - PULL_FROM_START
class PullEventListener implements OnPullEventListener {
	final MyIdolsWebViewActivity2 activity;
	
	PullEventListener(MyIdolsWebViewActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onPullEvent(final PullToRefreshBase refreshView, final State state, final Mode direction) {
		Log.e("onPullEvent", "state == " + state);
		Log.e("onPullEvent", "direction == " + direction);
		// One reload per pull: when a pull down passes the refresh point, not on every other state
		// change of the pull.
		if (state == State.RELEASE_TO_REFRESH) {
			if (direction == Mode.PULL_FROM_START) {
				// needReload lets the WebView client show a refresh success or failure toast for
				// this reload only.
				activity.needReload = true;
				activity.webView.reload();
			}
		}
	}
}
