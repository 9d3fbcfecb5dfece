/*
 * Runs when the detail screen's first tab is chosen. It hides the comment bar and list dividers.
 * It then shows the related videos cached in tab2CacheList or, if none are cached, requests them.
 */
package com.privetix.android.activity;

import android.view.View;

import com.privetix.android.adapter.Tab1ClickListener;
import com.privetix.android.adapter.VideoDetailAdapter;
import com.privetix.android.config.AppConfig;
import com.privetix.android.config.AppLog;

class Tab1ClickHandler implements Tab1ClickListener {
    final VideoDetailActivity activity;
    final VideoDetailAdapter adapter;

    Tab1ClickHandler(VideoDetailActivity activity, VideoDetailAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onTabClick() {

        AppLog.log("VideoDetailActivity", "tab1Click");
        activity.commentBar.setVisibility(View.GONE);
        activity.listView.setDividerHeight(0);

        if (activity.tab2CacheList.size() > 0) {

            // relatedItems is cleared before the cache is copied in, so items are not doubled.
            activity.clearRelatedItems();
            activity.relatedItems.addAll(activity.tab2CacheList);

        } else {
            // A request starts only from the idle state 4, and loadState becomes 3 first, so a
            // second tap cannot start another request.
            if (activity.loadState == 4) {
                activity.loadState = 3;
                String url;
                // With debugEnabled, the request address also carries the video's bid.
                if (AppConfig.debugEnabled) {
                    url = "http://www.videoportal.example/api/portalApp_action-xifenAssetRelative_cid-" + activity.videoInfo.id + "_gameid-" + activity.videoInfo.gameId + "_bid-" + activity.videoInfo.bid + ".html";
                } else {
                    url = "http://www.videoportal.example/api/portalApp_action-xifenAssetRelative_cid-" + activity.videoInfo.id + "_gameid-" + activity.videoInfo.gameId + ".html";
                }
                activity.doRequest(url);
            }
            // The adapter is notified only in this no-cache branch.
            adapter.notifyDataSetChanged();
        }
    }
}
