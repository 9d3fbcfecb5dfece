package com.privetix.android.activity;

/**
 * Downloads and parses the caption file off the UI thread.
 */
class CaptionLoadRunnable implements Runnable {
	final FullScreenVideoPlayActivity activity;
	final String url;

	CaptionLoadRunnable(FullScreenVideoPlayActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		// loadCaptions blocks on the network, so it must not run on the UI thread.
		activity.loadCaptions(url);
	}
}
