/*
 * Fetches cardUrl from the activity's apiUrl, then posts message 100 to urlHandler with a 100 ms
 * delay so the handler reads the new value.
 */
package com.privetix.android.activity;

class DelayedLoadRunnable implements Runnable {
	final MyIdolsWebViewActivity2 activity;
	
	DelayedLoadRunnable(MyIdolsWebViewActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cardUrl = activity.fetchUrl(activity.apiUrl);
		activity.urlHandler.sendEmptyMessageDelayed(100, 100);
	}
}
