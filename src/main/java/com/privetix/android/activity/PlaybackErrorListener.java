/*
 * Player error handler for the second detail screen. It disables and zeroes the seek bar and shows
 * the loading bar and controls on the first error only. It then resets the player and prepares the
 * same video.url again. playStartTime is stamped so that PreparedListener measures the load time
 * from this retry.
 */
package com.privetix.android.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.privetix.android.config.AppLog;
import com.privetix.android.config.NetworkUtils;
import com.privetix.android.entity.VideoInfo;

import java.io.IOException;

/**
 * Resets the UI and restarts playback from video.url after any player error.
 */
class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final VideoDetailActivity2 activity;
    final VideoInfo video;

    PlaybackErrorListener(VideoDetailActivity2 activity, VideoInfo video) {
        this.activity = activity;
        this.video = video;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLog.log("VideoDetailActivity2", "onError(" + what + ", " + extra + ")");
        activity.seekBar.setEnabled(false);
        activity.currentTimeText.setText("00:00");
        activity.seekBar.setProgress(0);

        // errorShown makes the loading bar and controls show only on the first error.
        if (!activity.errorShown) {
            activity.errorShown = true;
            activity.showLoadingBar();
            activity.showControls();
        }
        // While a network is available, the loading bar is shown again on every error, not just
        // the first.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            activity.loadingBar.setVisibility(View.VISIBLE);
        }
        // restart playback from the same source
        try {
            activity.player.reset();
            // player.state is updated after each call: 0 after reset, 1 after setDataSource and 7
            // after prepareAsync. PreparedListener later sets 2 when preparation ends.
            activity.player.state = 0;
            activity.player.setDataSource(video.url);
            activity.player.state = 1;
            activity.player.prepareAsync();
            activity.player.state = 7;
            activity.playStartTime = System.currentTimeMillis();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
