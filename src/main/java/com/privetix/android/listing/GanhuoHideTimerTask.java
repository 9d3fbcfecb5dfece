package com.privetix.android.listing;

import java.util.TimerTask;

/**
 * Runs once the tab has been hidden for an hour: the tab reloads when it shows again.
 */
class GanhuoHideTimerTask extends TimerTask {
	final GanhuoFragment fragment;

	GanhuoHideTimerTask(GanhuoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Runs on the Timer thread and only sets the flag that setUserVisibleHint reads.
		fragment.pendingLoad = true;
	}
}
