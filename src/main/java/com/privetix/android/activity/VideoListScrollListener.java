/*
 * Scroll listener for the first detail screen's list, working with VideoCommentCallback through
 * loadState. Reaching the end while idle (4) loads more comments on the comments tab, with state 0
 * marking a load-more. On other tabs it shows a no-more-data toast if related videos are listed.
 */
package com.privetix.android.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.adapter.VideoDetailAdapter;

class VideoListScrollListener implements AbsListView.OnScrollListener {
    private boolean atEnd;
    final VideoDetailActivity activity;

    VideoListScrollListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int count) {
        // For example, first 5, visible 4 and count 9 means the last row is on screen.
        if (first + visible == count) {
            atEnd = true;
        } else {
            atEnd = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        VideoDetailAdapter adapter = (VideoDetailAdapter) activity.listView.getAdapter();
        int cur = adapter.tabMode;
        if (atEnd && activity.loadState == 4 && scrollState == SCROLL_STATE_IDLE) {
            if (cur == 3 && activity.commentList.size() > 0) {
                // State 0 tells VideoCommentCallback that this is a load-more, and it blocks
                // another load until the state returns to 4.
                activity.loadState = 0;
                activity.commentLoader.loadMore(false);
            } else {
                if (activity.relatedItems.size() > 0) {
                    Toast.makeText(activity, activity.getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            // The back-to-top button shows only when scrolling stops with position 2 or later at
            // the top; any active scroll hides it.
            if(view.getFirstVisiblePosition()>=2) {
                activity.backToTopButton.setVisibility(View.VISIBLE);
            } else {
                activity.backToTopButton.setVisibility(View.GONE);
            }
        } else {
            activity.backToTopButton.setVisibility(View.GONE);
        }
    }
}
