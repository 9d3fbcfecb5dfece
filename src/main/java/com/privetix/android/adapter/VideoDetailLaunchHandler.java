/*
 * Handler that, on any message, parses the adapter's responseBody and starts a detail activity
 * carrying the parsed VideoInfo under the extra key VideoInfo. The message content is ignored. API
 * level 14 and above opens VideoDetailActivity; older devices open VideoDetailActivity2.
 */
package com.privetix.android.adapter;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.privetix.android.activity.VideoDetailActivity;
import com.privetix.android.activity.VideoDetailActivity2;
import com.privetix.android.entity.VideoInfo;

class VideoDetailLaunchHandler extends Handler {
    final StarDetailWebViewAdapter adapter;

    VideoDetailLaunchHandler(StarDetailWebViewAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A failed fetch still launches the activity, with a default VideoInfo, because
        // parseVideoInfo never returns null.
        VideoInfo info = adapter.parseVideoInfo(adapter.responseBody);
        Intent launchIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            launchIntent.setClass(adapter.activity, VideoDetailActivity.class);
            launchIntent.putExtra("VideoInfo", info);
        }
        else {
            launchIntent.setClass(adapter.activity, VideoDetailActivity2.class);
            launchIntent.putExtra("VideoInfo", info);
        }
        adapter.activity.startActivity(launchIntent);
    }
}
