package com.privetix.android.activity;

/**
 * Hides the player's controls when the 2 s countdown ends.
 */
class VideoDetailHideBarRunnable implements Runnable {
    final VideoDetailActivity2 activity;

    VideoDetailHideBarRunnable(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Keeps no state; each run just calls hideControls.
        activity.hideControls();
    }
}
