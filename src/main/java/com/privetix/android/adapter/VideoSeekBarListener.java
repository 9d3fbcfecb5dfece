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
			float ratio = progress / (float) (seekBar.getMax());
			holder.timeText.setText(VideoListAdapter.formatTime(
					adapter,
					(long) (adapter.player.getDuration() * ratio)));
			adapter.player.seekTo((int) (ratio * adapter.player.getDuration()));
			if (adapter.player != null && adapter.player.isPlaying()) {
				holder.playIcon.setVisibility(View.GONE);
				holder.pauseIcon.setVisibility(View.VISIBLE);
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
