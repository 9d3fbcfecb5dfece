package com.privetix.android.adapter;

import java.util.TimerTask;

/**
 * Timer tick of the focus banner: shows the next page (the first after the last) on the main
 * thread.
 */
class FocusAutoScrollTask extends TimerTask {
	final AppsAdapter adapter;
	final FocusViewHolder holder;

	FocusAutoScrollTask(AppsAdapter adapter, FocusViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void run() {
		// TimerTask runs on the timer's thread, so the page change is posted to the pager's UI
		// thread.
		holder.pager.post(new Runnable() {
			public void run() {
				// focusList must not be empty, or the modulo divides by zero. Example: with 4
				// items, page 3 is followed by page 0.
				holder.pager.setCurrentItem((adapter.currentFocus + 1) % adapter.focusList.size());
			}
		});
	}
}
