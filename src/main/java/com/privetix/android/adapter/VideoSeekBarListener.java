/*
 * Turns user drags on a video row's seek bar into seeks on the adapter's shared player. Each
 * user-driven change cancels the pending hide task and shows the target time in the row's time
 * label. It then seeks the player to the same fraction of its duration and, while playback runs,
 * swaps the play icon for pause.
 */
package com.privetix.android.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final Handler handler;
	final Runnable hideRunnable;
	final VideoListHolder holder;
	final VideoListAdapter adapter;

	VideoSeekBarListener(VideoListAdapter adapter, Handler handler,
			Runnable hideRunnable, VideoListHolder holder) {
		this.adapter = adapter;
		this.handler = handler;
		this.hideRunnable = hideRunnable;
		this.holder = holder;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			handler.removeCallbacks(hideRunnable);
			// Float division keeps the fraction: progress 30 of max 120 gives 0.25 rather than
			// integer 0, which then scales the duration for both the label and the seek.
			float ratio = progress / (float) (seekBar.getMax());
			holder.currentTimeView.setText(VideoListAdapter.accessFormatTime(
					adapter,
					(long) (adapter.mediaPlayer.getDuration() * ratio)));
			adapter.mediaPlayer.seekTo((int) (ratio * adapter.mediaPlayer.getDuration()));
			if (adapter.mediaPlayer != null && adapter.mediaPlayer.isPlaying()) {
				holder.playView.setVisibility(View.GONE);
				holder.pauseView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
