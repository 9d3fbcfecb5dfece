/*
 * Tracks whether the comment list is scrolled to its last row and loads the next page when
 * scrolling stops there. It also shows the back-to-top button only when the list is idle past its
 * second row.
 */
package com.privetix.android.activity;

import android.view.View;
import android.widget.AbsListView;

class LiveShowScrollListener implements AbsListView.OnScrollListener {
	final LiveShowActivity activity;
	
	private boolean atBottom;
	
	LiveShowScrollListener(LiveShowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动到底部，自动加载下一页
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			atBottom = true;
		} else {
			atBottom = false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading more requires listState 4 and a non-empty comment list. listState is set to 0
		// before loadMore, so later idle events fail this check until it returns to 4.
		if (atBottom
				&& activity.listState == 4
				&& scrollState == SCROLL_STATE_IDLE) {
			if (activity.comments.size() > 0) {
				activity.listState = 0;
				activity.commentLoader.loadMore(false);
			}
		}
		
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int firstVisi = view.getFirstVisiblePosition();
			// Position 2 or beyond means at least two rows are scrolled off the top.
			if (firstVisi >= 2) {
				activity.backToTopButton.setVisibility(View.VISIBLE);
			} else {
				activity.backToTopButton.setVisibility(View.GONE);
			}
		} else {
			activity.backToTopButton.setVisibility(View.GONE);
		}
	}
}
