package com.privetix.android.activity;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Every 200 ms on the timer thread: hands itself to the UI thread, which moves the seek bar and
 * times to the playing position.
 */
class ProgressTimerTask extends TimerTask {
    final VideoDetailActivity2 activity;

    ProgressTimerTask(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A TimerTask runs on the Timer's own thread, and views may only be touched on the main
        // thread, so the task re-posts itself and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(this);
            return;
        }
        // 3: playing
        if (activity.player.state == 3) {
            int position = activity.player.getCurrentPosition();
            int duration = activity.player.getDuration();
            activity.currentTimeText.setText(activity.formatTime(position));
            activity.totalTimeText.setText(activity.formatTime(duration));
            if (duration > 0) {
                // The long product avoids int overflow, since 3000000 ms times max 1000 exceeds
                // int range. For example, 30000 of 60000 with max 1000 gives 500.
                activity.seekBar.setProgress((int) ((long) position * activity.seekBar.getMax() / duration));
            }
        }
    }
}
