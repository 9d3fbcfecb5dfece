package com.privetix.android.activity;

import android.media.MediaPlayer;

import com.privetix.android.config.AppLog;

/**
 * Shows the loading bar while the player buffers and hides it when buffering stops.
 */
class InfoListener implements MediaPlayer.OnInfoListener {
    final VideoDetailActivity2 activity;

    InfoListener(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp,
                          int what, int extra) {
        AppLog.log("VideoDetailActivity2", "onInfo(" + what + ", " + extra + ")");
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            activity.showLoadingBar();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            activity.hideLoadingBar();
        }
        // Returns false, so the event is not marked as handled.
        return false;
    }
}
