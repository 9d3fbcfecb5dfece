package com.privetix.android.activity;

import com.privetix.android.adapter.RelatedVideoAdapter;
import com.privetix.android.adapter.RetryListener;

/**
 * The retry row of a related tab: asks for that tab's list again.
 */
class RelativeVideoRequestListener implements RetryListener {
    final VideoDetailActivity2 activity;

    RelativeVideoRequestListener(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    /** Tab 1: the videos of the same game. */
    static String relatedUrl(VideoDetailActivity2 activity) {
        return "http://www.videosite.example/api/app_action-relativeVideo_key-API_KEY_PLACEHOLDER_gameid-" + activity.videoInfo.gameId + ".html";
    }

    /** Tab 2: the videos related to this one. */
    static String assetUrl(VideoDetailActivity2 activity) {
        return "http://www.videosite.example/api/app_action-xifenAssetRelative_key-API_KEY_PLACEHOLDER_cid-" + activity.videoInfo.id + "_gameid-" + activity.videoInfo.gameId + ".html";
    }

    @Override
    public void onRetry() {
        RelatedVideoAdapter adapter = (RelatedVideoAdapter) activity.listView.getAdapter();
        // 3 marks a first-page load and is set before the request starts.
        activity.listMode = 3;
        // Tab 2 gets the asset list. Every other tab mode falls back to the game list.
        activity.loadVideoList(adapter.tabMode == 2 ? assetUrl(activity) : relatedUrl(activity));
    }
}
