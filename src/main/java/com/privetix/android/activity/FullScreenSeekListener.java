/*
 * Turns user drags on the full-screen player's seek bar into player seeks and updates the time
 * label as the drag moves.
 */
package com.privetix.android.activity;

import android.widget.SeekBar;

class FullScreenSeekListener implements SeekBar.OnSeekBarChangeListener {
	final FullScreenVideoPlayActivity activity;

	FullScreenSeekListener(FullScreenVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags while the player's state field is 3 lead to a seek; progress changes
		// made in code are ignored.
		if (fromUser && activity.player.state == 3) {
			activity.showLoading();
			activity.cancelHideControls();

			// Progress maps linearly to time: progress 250 of max 1000 on a 120000 ms video gives
			// 0.25, and the player seeks to 30000 ms.
			float percent = progress / (float) seekBar.getMax();
			long position = (long) (activity.player.getDuration() * percent);
			activity.currentTimeText.setText(activity.formatTime(position));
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
