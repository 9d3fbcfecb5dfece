package com.privetix.android.view;

/**
 * Told by PlayerView every 200 ms while the video plays: the position and the duration in ms.
 */
public interface PlayProgressCallback {
	/**
	 * Only called while the player is playing, so both values come from a prepared player.
	 */
	void onPlayProgress(int position, int duration);
}
