/*
 * TimerTask that calls the activity's updateSubtitle each time it fires; a Timer runs it on the
 * Timer's own background thread.
 */
package com.privetix.android.activity;

import java.util.TimerTask;

class SubtitleUpdateTask extends TimerTask {
    final VideoPlayActivity activity;

    SubtitleUpdateTask(VideoPlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateSubtitle();
    }
}
