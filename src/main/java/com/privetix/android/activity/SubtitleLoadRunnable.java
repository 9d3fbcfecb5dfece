package com.privetix.android.activity;

/**
 * Downloads and parses the subtitle file off the UI thread.
 */
class SubtitleLoadRunnable implements Runnable {
	final VideoPlayActivity activity;
	final String url;

	SubtitleLoadRunnable(VideoPlayActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		// The URL is fixed at construction, so a new subtitle source needs a new runnable.
		activity.parseSubtitles(url);
	}
}
