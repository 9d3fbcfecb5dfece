package com.privetix.android.adapter;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

/**
 * Stops the progress timer of a player row that is going away.
 */
class StopHandler extends Handler {
    final VideoListAdapter adapter;
    final Timer timer;

    StopHandler(VideoListAdapter adapter, Timer timer) {
        this.adapter = adapter;
        this.timer = timer;
    }

    @Override
    public void handleMessage(Message msg) {
        // cancel stops all future runs, and purge drops the cancelled tasks from the queue. A
        // cancelled Timer cannot take new tasks, so a new row needs a new Timer.
        timer.cancel();
        timer.purge();
    }
}
