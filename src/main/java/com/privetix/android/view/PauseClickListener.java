/*
 * Pauses the player, then records state 4 in player.state, which FullScreenClickListener hands on
 * as mediaPlayerPreStatus.
 */
package com.privetix.android.view;

import android.view.View;

/**
 * Pause.
 */
class PauseClickListener implements View.OnClickListener {
	final TextureViewPlayer view;

	PauseClickListener(TextureViewPlayer view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.player.pause();
		view.player.state = 4;
	}
}
