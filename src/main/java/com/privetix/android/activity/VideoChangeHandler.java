/*
 * Reacts when the detail screen switches to another video. If the id is new, it stores the new
 * VideoInfo, clears the lists and starts loading the new video's comments. It also reloads the
 * data of the tab currently shown.
 */
package com.privetix.android.activity;

import android.view.View;

import com.privetix.android.adapter.VideoChangeListener;
import com.privetix.android.adapter.VideoDetailAdapter;
import com.privetix.android.config.AppConfig;
import com.privetix.android.entity.VideoInfo;

class VideoChangeHandler implements VideoChangeListener {
    final VideoDetailActivity activity;
    final VideoDetailAdapter adapter;

    VideoChangeHandler(VideoDetailActivity activity, VideoDetailAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onVideoChanged(VideoInfo oldInfo, VideoInfo newInfo) {
        activity.backToTopButton.setVisibility(View.GONE);
        // If the id is the same, nothing happens beyond hiding the back-to-top button.
        if (!oldInfo.id.equals(newInfo.id)) {
            activity.videoInfo = newInfo;
            activity.clearLists();

            String commentUrl = "http://www.videoportal.example/api/portalApp.php?action=getComment&key=YOUR_API_KEY&type=2&cid=" + activity.videoInfo.id;
            activity.commentLoader.loadUrl(commentUrl);

            int curIndex = adapter.tabMode;
            // loadState is set to 3 before the switch, so tab 1 and any other mode leave it at 3
            // without a request of their own. Case 2 repeats the assignment.
            activity.loadState = 3;
            switch (curIndex) {
                case 2:
                    activity.loadState = 3;
                    String url;
                    if (AppConfig.debugEnabled) {
                        url = "http://www.videoportal.example/api/portalApp_action-xifenAssetRelative_cid-" + activity.videoInfo.id + "_gameid-" + activity.videoInfo.gameId + "_bid-" + activity.videoInfo.bid + ".html";
                    } else {
                        url = "http://www.videoportal.example/api/portalApp_action-xifenAssetRelative_cid-" + activity.videoInfo.id + "_gameid-" + activity.videoInfo.gameId + ".html";
                    }
                    activity.doRequest(url);
                    break;
                case 3:
                    // Tab 3 calls reloadComments in addition to the loadUrl call above.
                    activity.reloadComments();
                    break;
            }
        }
    }
}
