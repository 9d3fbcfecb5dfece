package com.privetix.android.view;

/**
 * Told by PlayerView when the video has played to its end.
 */
public interface VideoStopCallback {
	/**
	 * Called on every completion. PlayerView neither rewinds nor releases the player first.
	 */
	void onStop();
}
