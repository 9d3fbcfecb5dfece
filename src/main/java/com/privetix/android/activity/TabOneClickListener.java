/*
 * Shows tab 1: hides the comment bar, removes dividers, and fills the related list from the tab-1
 * cache or starts a request.
 */
package com.privetix.android.activity;

import android.view.View;

import com.privetix.android.adapter.RelatedVideoAdapter;
import com.privetix.android.adapter.Tab1ClickListener;

/**
 * Tab 1, the game's related videos: from the cache when they were loaded before, else requested
 * (only from idle state 4).
 */
class TabOneClickListener implements Tab1ClickListener {
    final VideoDetailActivity2 activity;
    final RelatedVideoAdapter adapter;

    TabOneClickListener(VideoDetailActivity2 activity, RelatedVideoAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onTabClick() {
        activity.commentLayout.setVisibility(View.GONE);
        activity.listView.setDividerHeight(0);
        // Cached items replace the current list without any request.
        if (activity.tab1CacheList.size() > 0) {
            activity.clearRelatedItems();
            activity.relatedItems.addAll(activity.tab1CacheList);
        } else if (activity.listMode == 4) {
            activity.listMode = 3;
            activity.loadVideoList(RelativeVideoRequestListener.relatedUrl(activity));
        }
        // The adapter is notified in every branch, including when a load is already running.
        adapter.notifyDataSetChanged();
    }
}
