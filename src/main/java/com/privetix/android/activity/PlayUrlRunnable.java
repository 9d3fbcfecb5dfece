package com.privetix.android.activity;

/**
 * Downloads and parses the subtitle file off the UI thread.
 */
class PlayUrlRunnable implements Runnable {
	final VideoPlayActivity activity;
	final String url;

	PlayUrlRunnable(VideoPlayActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		activity.parseSubtitles(url);
	}
}
