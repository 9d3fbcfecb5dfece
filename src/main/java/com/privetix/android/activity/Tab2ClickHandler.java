/*
 * Requests related videos when the second tab is chosen, setting loadState to 3 first. Unlike the
 * first tab, it checks neither a cache nor the idle state, so each tap sends a request.
 */
package com.privetix.android.activity;

import com.privetix.android.adapter.Tab2ClickListener;
import com.privetix.android.config.AppConfig;

class Tab2ClickHandler implements Tab2ClickListener {
    final VideoDetailActivity activity;

    Tab2ClickHandler(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClick() {
        activity.loadState = 3;
        String url;
        // The bid is added to the address only when debugEnabled is set.
        if (AppConfig.debugEnabled) {
            url = "http://www.videoportal.example/api/portalApp_action-xifenAssetRelative_cid-" + activity.videoInfo.id + "_gameid-" + activity.videoInfo.gameId + "_bid-" + activity.videoInfo.bid + ".html";
        } else {
            url = "http://www.videoportal.example/api/portalApp_action-xifenAssetRelative_cid-" + activity.videoInfo.id + "_gameid-" + activity.videoInfo.gameId + ".html";
        }
        activity.doRequest(url);
    }
}
