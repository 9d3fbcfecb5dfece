package com.privetix.android.activity;

import java.util.TimerTask;

class ProgressUpdateTask extends TimerTask {
    final VideoPlayActivity activity;

    ProgressUpdateTask(VideoPlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateSubtitle();
    }
}
