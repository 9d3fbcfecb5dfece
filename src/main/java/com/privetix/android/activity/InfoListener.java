package com.privetix.android.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.privetix.android.config.AppLog;

/**
 * Shows a player screen's loading bar while the player buffers and hides it when buffering stops.
 */
class InfoListener implements MediaPlayer.OnInfoListener {
    final View loadingBar;

    InfoListener(View loadingBar) {
        this.loadingBar = loadingBar;
    }

    @Override
    public boolean onInfo(MediaPlayer mp,
                          int what, int extra) {
        AppLog.log("InfoListener", "onInfo(" + what + ", " + extra + ")");
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            loadingBar.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            loadingBar.setVisibility(View.GONE);
        }
        // Returns false, so the event is not marked as handled.
        return false;
    }
}
