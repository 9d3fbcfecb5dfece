package com.privetix.android.activity;

import android.view.View;

import com.privetix.android.adapter.RelatedVideoAdapter;
import com.privetix.android.adapter.Tab3ClickListener;

/**
 * Tab 3, the comments: shows the comment bar; the first page loads when none are shown and
 * nothing is loading (state 4).
 */
class TabThreeClickListener implements Tab3ClickListener {
    final VideoDetailActivity2 activity;
    final RelatedVideoAdapter adapter;

    TabThreeClickListener(VideoDetailActivity2 activity, RelatedVideoAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onTabClick() {
        // Divider height is 1 here and 0 on tab 1, so each tab sets its own.
        activity.commentLayout.setVisibility(View.VISIBLE);
        activity.listView.setDividerHeight(1);
        // Loads only when no comment is shown and nothing is loading. A tap during a load, or with
        // comments present, just redraws.
        if (activity.commentItems.size() == 0 && activity.listMode == 4) {
            activity.reloadComments();
        }
        adapter.notifyDataSetChanged();
    }
}
