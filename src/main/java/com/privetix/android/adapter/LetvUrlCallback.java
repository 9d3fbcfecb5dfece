/*
 * Resolves the stream to play for VideoDetailAdapter from a second source's JSON reply, falling
 * back to the video's own url. Every path calls playUrl once, with the caption view and an empty
 * third argument.
 */
package com.privetix.android.adapter;

import android.widget.TextView;

import com.privetix.android.config.AppLog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The second source's answer for VideoDetailAdapter: code 0 gives the stream url to play; any other
 * answer, or none, plays the video's own url.
 */
class LetvUrlCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final VideoDetailAdapter adapter;
    final String url;
    final TextView captionView;

    LetvUrlCallback(VideoDetailAdapter adapter, String url, TextView captionView) {
        this.adapter = adapter;
        this.url = url;
        this.captionView = captionView;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        AppLog.log("VideoDetailListViewAdapter", "second source: " + response);
        String playUrl = this.url;
        try {
            JSONObject json = new JSONObject(response);
            // A missing or non-numeric code counts as -1, so the fallback url is kept. A code of 0
            // with no "url" throws, which also keeps the fallback.
            if (json.optInt("code", -1) == 0) {
                playUrl = json.getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.adapter.playUrl(playUrl, this.captionView, "");
    }

    @Override
    public void onFailure(Throwable error, String content) {
        this.adapter.playUrl(this.url, this.captionView, "");
    }
}
