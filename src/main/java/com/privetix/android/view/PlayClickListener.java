/*
 * Starts the player, then records state 3 in player.state, which FullScreenClickListener hands on
 * as mediaPlayerPreStatus.
 */
package com.privetix.android.view;

import android.view.View;

/**
 * Play.
 */
class PlayClickListener implements View.OnClickListener {
	final TextureViewPlayer view;

	PlayClickListener(TextureViewPlayer view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.player.start();
		view.player.state = 3;
	}
}
