package com.privetix.android.view;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener{
	final TextureViewPlayer player;

	ProgressSeekListener(TextureViewPlayer textureviewplayer) {
		player = textureviewplayer;
	}

	// 用户拖动时跳转到对应的播放位置
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean flag) {
		if (flag) {
			player.hideHandler.removeCallbacks(player.hideRunnable);
			float f = (float) progress / (float) seekbar.getMax();
			player.player.seekTo((int) (f * (float) player.player
					.getDuration()));
			if (player.player != null && player.player.isPlaying())
				;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
	}
}
