package com.privetix.android.activity;

import android.view.View;

import com.privetix.android.adapter.Tab2ClickListener;

/**
 * Tab 2, the videos related to this one: from the cache when they were loaded before, else
 * requested (only from idle state 4).
 */
class AssetRelativeRequestListener implements Tab2ClickListener {
    final VideoDetailActivity2 activity;

    AssetRelativeRequestListener(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClick() {
        activity.commentLayout.setVisibility(View.GONE);
        activity.listView.setDividerHeight(0);
        // A non-empty cache fills the list again without a request. With an empty cache, a request
        // starts only from mode 4. Mode 3 is set first, so a second tap cannot start another
        // request.
        if (activity.tab2CacheList.size() > 0) {
            activity.clearRelatedItems();
            activity.relatedItems.addAll(activity.tab2CacheList);
        } else if (activity.listMode == 4) {
            activity.listMode = 3;
            activity.loadVideoList(RelativeVideoRequestListener.assetUrl(activity));
        }
    }
}
