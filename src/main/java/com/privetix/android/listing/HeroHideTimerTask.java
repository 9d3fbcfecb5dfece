package com.privetix.android.listing;

import java.util.TimerTask;

/**
 * Runs once the tab has been hidden for an hour: the tab reloads when it shows again.
 */
class HeroHideTimerTask extends TimerTask {
	final HeroFragment fragment;

	HeroHideTimerTask(HeroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Runs on the Timer's own thread, so it only sets the flag and touches no views.
		fragment.pendingLoad = true;
	}
}
