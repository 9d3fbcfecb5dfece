package com.privetix.android.listing;

import java.util.TimerTask;

/**
 * After the history tab has been hidden for an hour, it reloads the next time it shows.
 */
class ExchangeHideTask extends TimerTask {
	final ExchangeHistoryFragment fragment;

	ExchangeHideTask(ExchangeHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Runs on the Timer's own thread, not the main thread, and only sets a flag.
		fragment.needsReload = true;
	}
}
