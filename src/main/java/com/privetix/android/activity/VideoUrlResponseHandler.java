/*
 * Chooses the stream url for the detail player after asking the second source. The video's own url
 * is the default. It is replaced only when the reply parses and carries code 0. Both callbacks end
 * in playVideo with the same flagCode, so every outcome of the request starts playback.
 */
package com.privetix.android.activity;

import com.privetix.android.config.AppLog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The second source's answer: code 0 gives the stream url to play; any other answer, or no
 * answer, plays the video's own url instead.
 */
class VideoUrlResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final VideoDetailActivity2 activity;
    final String flagCode;

    VideoUrlResponseHandler(VideoDetailActivity2 activity, String flagCode) {
        this.activity = activity;
        this.flagCode = flagCode;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        AppLog.log("VideoDetailActivity2", "second source: " + response);
        String url = activity.videoInfo.url;
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns -1 when "code" is absent, so a reply with no code falls back to the
            // default url.
            if (json.optInt("code", -1) == 0) {
                url = json.getString("url");
            }
        } catch (JSONException e) {
            // A body that will not parse, or a code-0 reply with no "url", leaves the default url
            // in place.
            e.printStackTrace();
        }
        activity.playVideo(url, flagCode);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        AppLog.log("VideoDetailActivity2", "second source failed: " + error);
        activity.playVideo(activity.videoInfo.url, flagCode);
    }
}
