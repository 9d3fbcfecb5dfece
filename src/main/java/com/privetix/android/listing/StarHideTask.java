package com.privetix.android.listing;

import java.util.TimerTask;

/**
 * Runs once the tab has been hidden for an hour: the tab reloads when it shows again.
 */
class StarHideTask extends TimerTask {
	final StarFragment fragment;

	StarHideTask(StarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Timer thread; only the flag is set, and the tab reads it when it shows.
		fragment.needsReload = true;
	}
}
