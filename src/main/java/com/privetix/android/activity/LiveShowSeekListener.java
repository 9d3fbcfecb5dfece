/*
 * Maps user drags on the live-show seek bar to player seeks and shows the time for the dragged
 * position.
 */
package com.privetix.android.activity;

import android.view.View;
import android.widget.SeekBar;

class LiveShowSeekListener implements SeekBar.OnSeekBarChangeListener {
	final LiveShowActivity2 activity;
	
	LiveShowSeekListener(LiveShowActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// While the video is playing, the progress view is shown and the central buttons are
			// hidden during the drag.
			if (activity.player.isPlaying()) {
		        activity.showProgress();
		        activity.centralButtons.setVisibility(View.GONE);
			}
			// Auto-hide is cancelled on every user move.
			activity.cancelAutoHide();

			// Progress 50 of max 100 on a 60000 ms video seeks to 30000 ms.
			float percent = progress / (float) seekBar.getMax();
			long position = (long) (activity.player.getDuration() * percent);
			activity.currentTimeView.setText(activity.formatTime(position));
			activity.player.seekTo((int) (activity.player.getDuration() * percent));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
