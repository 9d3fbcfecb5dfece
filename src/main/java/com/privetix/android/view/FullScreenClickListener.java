/*
 * Starts FullScreenVideoPlayActivity with the player's data source, its state and its current
 * position as extras, so the full-screen activity can pick up from that same point.
 */
package com.privetix.android.view;

import android.content.Intent;
import android.view.View;

import com.privetix.android.activity.FullScreenVideoPlayActivity;

/**
 * Continues the video in FullScreenVideoPlayActivity.
 */
class FullScreenClickListener implements View.OnClickListener {
	final TextureViewPlayer view;

	FullScreenClickListener(TextureViewPlayer view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(view.context, FullScreenVideoPlayActivity.class);
		intent.putExtra("flv", view.dataSource);
		intent.putExtra("mediaPlayerPreStatus", view.player.state);
		// The position is read at the moment of the tap, and nothing here pauses the inline
		// player.
		intent.putExtra("currentPosition", view.player.getCurrentPosition());
		view.context.startActivity(intent);
	}
}
