/*
 * Scroll listener for the second detail screen's list. onScroll records whether the last row is
 * visible. When scrolling stops at the end with listMode 4, it loads more comments on the comments
 * tab, or otherwise shows a no-more-data toast. The back-to-top button shows only while the list
 * is idle with position 2 or later at the top.
 */
package com.privetix.android.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.adapter.RelatedVideoAdapter;
import com.privetix.android.config.AppLog;

class RelatedListScrollListener implements AbsListView.OnScrollListener {
    private boolean atEnd;
    final VideoDetailActivity2 activity;

    RelatedListScrollListener(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int count) {
        // For example, first 7, visible 3 and count 10 gives 7 + 3 = 10, so the end has been
        // reached.
        if (first + visible == count) {
            atEnd = true;
        } else {
            atEnd = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        AppLog.log("VideoDetailActivity2", "onScrollStateChanged");
        RelatedVideoAdapter adapter = (RelatedVideoAdapter) activity.listView.getAdapter();
        int cur = adapter.tabMode;
        if (atEnd && activity.listMode == 4 && scrollState == SCROLL_STATE_IDLE) {
            // listMode is set to 0 before loadMore, so another stop at the end cannot start a
            // second load until listMode returns to 4.
            if (cur == 3 && activity.commentItems.size() > 0) {
                activity.listMode = 0;
                activity.commentLoader.loadMore(false);
            } else {
                // The toast appears only if related items are listed; an empty list stays silent.
                if (activity.relatedItems.size() > 0) {
                    Toast.makeText(activity, activity.getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            if(view.getFirstVisiblePosition()>=2) {
                activity.backToTopButton.setVisibility(View.VISIBLE);
            } else {
                activity.backToTopButton.setVisibility(View.GONE);
            }
        } else {
            // Any scroll in progress hides the button.
            activity.backToTopButton.setVisibility(View.GONE);
        }
    }
}
