/*
 * Copies each playback progress report onto the seek bar and the two time labels.
 */
package com.privetix.android.activity;

import com.privetix.android.view.PlayProgressCallback;

/**
 * Moves the seek bar and the times along with playback.
 */
class SeekProgressListener implements PlayProgressCallback {
	final VideoPlayActivity activity;

	SeekProgressListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlayProgress(int position, int duration) {
		// A zero duration skips the bar to avoid dividing by zero; the long cast stops position ×
		// max from overflowing, as with 3,000,000 ms × 1000.
		if (duration > 0) {
			activity.seekBar.setProgress((int) ((long) position * activity.seekBar.getMax() / duration));
		}
		activity.curTimeView.setText(activity.formatTime(position));
		activity.totalTimeView.setText(activity.formatTime(duration));
	}
}
