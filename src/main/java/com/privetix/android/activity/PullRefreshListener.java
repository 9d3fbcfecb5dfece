/*
 * Drives a pull-to-refresh grid: pulling down reloads the idol adapter, and pulling up only shows
 * a fixed toast message.
 */
package com.privetix.android.activity;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class PullRefreshListener implements OnRefreshListener2  {
	final MyIdolsWebViewActivity activity;
	
	PullRefreshListener(MyIdolsWebViewActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
    	// The grid's refreshing state is ended at once, before any reload finishes.
    	activity.idolAdapter.reload();
    	activity.pullToRefreshGrid.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
    	Toast.makeText(activity, "\u5230\u5e95\u4e86", Toast.LENGTH_SHORT).show();
    	// The grid is told the refresh is complete right away, since no load follows a pull up.
    	activity.pullToRefreshGrid.onRefreshComplete();
    }
}
