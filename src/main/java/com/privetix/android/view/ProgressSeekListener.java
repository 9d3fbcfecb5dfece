/*
 * Turns user drags on the player's seek bar into seeks: the bar's progress as a fraction of its
 * maximum is multiplied by the media duration.
 */
package com.privetix.android.view;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener{
	final TextureViewPlayer view;

	ProgressSeekListener(TextureViewPlayer view) {
		this.view = view;
	}

	// 用户拖动时跳转到对应的播放位置
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			view.hideHandler.removeCallbacks(view.hideRunnable);
			// Example: progress 250 of max 1000 on a 60000 ms video gives 0.25 and seeks to 15000
			// ms.
			float fraction = (float) progress / (float) seekBar.getMax();
			view.player.seekTo((int) (fraction * (float) view.player
					.getDuration()));
			if (view.player != null && view.player.isPlaying())
				;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
