/*
 * Handles the reply to a request for related videos on the detail screen. A parsed list is
 * appended to the related items, and also to the tab cache when the adapter shows tab 2. A missing
 * list sets the screen's no-comments flag, and a failed request sets its network-error flag. Every
 * path that reaches the end of either callback sets loadState back to 4, so a later load can
 * start.
 */
package com.privetix.android.activity;

import com.privetix.android.adapter.VideoDetailAdapter;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the related list from the reply's "video" array (and the related tab's cache while that tab
 * is open), then returns loadState to idle 4.
 */
class VideoLoadCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final VideoDetailActivity activity;

    VideoLoadCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);
        // A null or empty body skips parsing but still resets loadState below.
        if (response != null && !"".equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // A null "video" field is passed on as null, and parseVideoList's result then
                // decides which branch runs.
                ArrayList list = activity.parseVideoList(json.isNull("video") ? null : json.getJSONArray("video"));
                if (list != null) {
                    VideoDetailAdapter adapter = (VideoDetailAdapter) activity.listView.getAdapter();
                    if (adapter.tabMode == 2) {
                        activity.tab2CacheList.addAll(list);
                    }
                    activity.relatedItems.addAll(list);
                } else {
                    activity.setNoCommentsFlag();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached after a JSONException as well, so a malformed reply cannot leave loading stuck.
        activity.loadState = 4;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        activity.setNetworkErrorFlag();
        activity.loadState = 4;
    }
}
