/*
 * Opens the full-screen player for the live stream, passing the stream URL and the application
 * player's state and position read at the moment of the tap.
 */
package com.privetix.android.activity;

import android.content.Intent;

import com.privetix.android.adapter.OnVideoListener;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.PrivetixMediaPlayer;

/**
 * Opens the stream in full screen; its result (100) comes back to onActivityResult.
 */
class LiveShowFullScreenListener implements OnVideoListener {
	final LiveShowActivity activity;

	LiveShowFullScreenListener(LiveShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFullScreen() {
		// The player is the single instance held by the application, not one owned by this screen.
		PrivetixMediaPlayer player = PrivetixApplication.getInstance().mediaPlayer;
		Intent intent = new Intent(activity, FullScreenVideoPlayActivity.class);
		intent.putExtra("flv", activity.liveShow.getUrl());
		intent.putExtra("mediaPlayerPreStatus", player.state);
		intent.putExtra("currentPosition", player.getCurrentPosition());
		// The request code is 1, and onActivityResult receives that code with the result.
		activity.startActivityForResult(intent, 1);
	}
}
