package com.privetix.android.activity;

import android.view.View;
import android.widget.AbsListView;

import com.privetix.android.adapter.CommentAdapter;

/**
 * Loads the next page of comments at the list end and shows back-to-top only when the list is
 * idle and scrolled down.
 */
class LiveShowCommentScrollListener implements AbsListView.OnScrollListener {
	final LiveShowActivity2 activity;
	private boolean atEnd;

	LiveShowCommentScrollListener(LiveShowActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int count) {
		// This is recomputed on every scroll. For example, first 10, visible 5 and count 15 is the
		// end.
		atEnd = first + visible == count;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		CommentAdapter adapter = (CommentAdapter) activity.listView.getAdapter();
		// loadState 4 means no load is running; 0 marks the load as a next page.
		if (atEnd && activity.loadState == 4 && scrollState == SCROLL_STATE_IDLE
				&& !adapter.tabOneVisible && !adapter.tabTwoVisible && activity.commentList.size() > 0) {
			// It is set before loadMore, so another idle event cannot start a second load.
			activity.loadState = 0;
			activity.commentLoader.loadMore(false);
		}
		// The button shows only while idle and from position 2 on, and it hides during any scroll.
		if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() >= 2) {
			activity.backToTopButton.setVisibility(View.VISIBLE);
		} else {
			activity.backToTopButton.setVisibility(View.GONE);
		}
	}
}
