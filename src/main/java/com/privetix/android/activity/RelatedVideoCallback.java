/*
 * Handles the related-video response for the second detail screen. It parses the video array,
 * copies the items into the cache of the tab shown (1 or 2) and appends them to relatedItems.
 * listMode is set to 4 on both success and failure, which reopens end-of-list loading in the
 * scroll listener.
 */
package com.privetix.android.activity;

import java.util.ArrayList;

import com.privetix.android.adapter.RelatedVideoAdapter;
import com.privetix.android.entity.VideoInfo;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RelatedVideoCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final VideoDetailActivity2 activity;

    RelatedVideoCallback(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);
        if (response != null && !"".equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray arr;
                // A null or absent video key gives null, so nothing is added. A value that is not
                // an array throws JSONException, which is only printed.
                if (json.isNull("video")) {
                    arr = null;
                } else {
                    arr = json.getJSONArray("video");
                }

                if (arr != null && arr.length() > 0) {
                    ArrayList<VideoInfo> videos = activity.parseVideoList(arr);
                    RelatedVideoAdapter adapter = (RelatedVideoAdapter) activity.listView.getAdapter();
                    int mode = adapter.tabMode;
                    // Any other tab mode, such as 3, adds to neither cache.
                    if (mode == 1) {
                        activity.tab1CacheList.addAll(videos);
                    } else if (mode == 2) {
                        activity.tab2CacheList.addAll(videos);
                    }
                    // This is reached only with a non-empty array, so the else branch runs only
                    // when parseVideoList returns null or an empty list.
                    if (videos != null && videos.size() > 0) {
                        activity.relatedItems.addAll(videos);
                    } else {
                        activity.setAdapterLoadingState();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This runs after any outcome of the parse, including an empty body.
        activity.listMode = 4;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        activity.setAdapterLoadingState();
        activity.listMode = 4;
    }
}
