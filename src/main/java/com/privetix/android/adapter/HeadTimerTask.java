/*
 * One class serves as two Runnables on the adapter's uiHandler, chosen by the progress flag. The
 * hide task runs once. The progress task reposts itself every 200 ms until it is removed, and it
 * updates the views only in state 3.
 */
package com.privetix.android.adapter;

/**
 * The head row's two timed jobs: hiding the controls, or (progress) showing the play position every
 * 200 ms while the video plays.
 */
class HeadTimerTask implements Runnable {
    final VideoDetailAdapter adapter;
    final boolean progress;

    HeadTimerTask(VideoDetailAdapter adapter, boolean progress) {
        this.adapter = adapter;
        this.progress = progress;
    }

    public void run() {
        if (!this.progress) {
            this.adapter.hideControls();
            return;
        }
        VideoHeadHolder holder = this.adapter.headHolder;
        if (this.adapter.mediaPlayer.state == 3) {
            int duration = this.adapter.mediaPlayer.getDuration();
            int position = this.adapter.mediaPlayer.getCurrentPosition();
            if (duration > 0) {
                // Long math avoids overflow: with a max of 1000, position 90000 of 180000 ms gives
                // progress 500.
                holder.seekBar.setProgress((int) ((long) holder.seekBar.getMax() * position / duration));
            }
            holder.currentTimeView.setText(VideoDetailAdapter.formatTime(position));
            holder.totalTimeView.setText(VideoDetailAdapter.formatTime(duration));
        }
        this.adapter.uiHandler.postDelayed(this, 200);
    }
}
