/*
 * Restarts loading as the surface listener does: startPlayback, async preparation, player state 7
 * and a fresh load start time for the prepared listener's report.
 */
package com.privetix.android.view;

import android.view.View;

/**
 * Retry: sets the source again and prepares it.
 */
class RetryClickListener implements View.OnClickListener {
	final TextureViewPlayer view;

	RetryClickListener(TextureViewPlayer view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.startPlayback();
		view.player.prepareAsync();
		view.player.state = 7;
		view.loadStartTime = System.currentTimeMillis();
	}
}
