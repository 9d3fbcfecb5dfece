package com.privetix.android.activity;

import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppLog;
import com.privetix.android.entity.VideoInfo;

/**
 * Each new surface starts the video from scratch: the player is reset onto it and the stream is
 * taken from the second source for the share of plays the app's setting asks for (when the video
 * has one), else from video.url.
 */
class VideoDetailSurfaceCallback implements SurfaceHolder.Callback {
    final VideoDetailActivity2 activity;
    final VideoInfo video;

    VideoDetailSurfaceCallback(VideoDetailActivity2 activity, VideoInfo video) {
        this.activity = activity;
        this.video = video;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLog.log("VideoDetailActivity2", "surfaceCreated");
        activity.seekBar.setProgress(0);
        // reset returns the player to idle so a new source can be set, and state 0 is set
        // alongside it.
        activity.player.reset();
        activity.player.state = 0;
        activity.player.setDisplay(holder);
        activity.showLoading();
        activity.showControls();
        // A share of the plays, in percent, uses the second (letv) source.
        if (!TextUtils.isEmpty(video.letvSource) && (PrivetixApplication.letvPlayPercent >= 100.0f
                || Math.random() < PrivetixApplication.letvPlayPercent / 100.0f)) {
            activity.loadLetvStream(activity, video.letvSource, "0", video.quality, "");
        } else {
            activity.playVideo(video.url, "");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.log("VideoDetailActivity2", "surfaceDestroyed");
    }
}
