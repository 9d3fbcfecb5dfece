package com.privetix.android.activity;

import android.media.MediaPlayer;

/**
 * After a seek: drops the spinner and restarts the 2 s hide countdown.
 */
class VideoDetailSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final VideoDetailActivity2 activity;

    VideoDetailSeekCompleteListener(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // The spinner goes first. The restarted countdown then keeps the controls up 2 s after the
        // seek ends.
        activity.hideLoadingBar();
        activity.scheduleHideControls();
    }
}
