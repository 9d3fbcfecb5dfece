package com.privetix.android.activity;

/**
 * StarWebViewActivity3's card fetch, on a worker thread: hands the card's video to the screen's handler.
 */
class CardFetchRunnable implements Runnable {
	final StarWebViewActivity3 activity;

	CardFetchRunnable(StarWebViewActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// httpGet blocks, which is why this runs on a worker thread. The parsed video reaches the
		// UI as message 0's obj.
		String card = activity.httpGet(activity.apiUrl);
		activity.handler.obtainMessage(0, activity.parseVideoInfo(card)).sendToTarget();
	}
}
