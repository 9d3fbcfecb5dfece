package com.privetix.android.adapter;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Every 200 ms on the timer thread: hands itself to the UI thread, which moves the seek bar and
 * times to the playing position.
 */
class ProgressTimerTask extends TimerTask {
    final VideoListAdapter adapter;
    final VideoListHolder holder;

    ProgressTimerTask(VideoListAdapter adapter, VideoListHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Views may only be touched on the main thread, so a run on the timer thread reposts this
        // same task to the seek bar's queue and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            holder.seekBar.post(this);
            return;
        }
        // 3: playing
        if (adapter.mediaPlayer.state == 3) {
            int position = adapter.mediaPlayer.getCurrentPosition();
            int duration = adapter.mediaPlayer.getDuration();
            holder.currentTimeView.setText(VideoListAdapter.accessFormatTime(adapter, position));
            holder.totalTimeView.setText(VideoListAdapter.accessFormatTime(adapter, duration));
            // A duration of 0 or less leaves the bar alone. The float cast avoids integer
            // division: 30000 of 120000 ms on a max of 1000 gives 250.
            if (duration > 0) {
                holder.seekBar.setProgress((int) ((float) position / duration * holder.seekBar.getMax()));
            }
        }
    }
}
