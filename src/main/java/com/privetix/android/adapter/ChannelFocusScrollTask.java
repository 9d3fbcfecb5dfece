package com.privetix.android.adapter;

import java.util.TimerTask;

/**
 * Timer tick of the focus banner: shows the next page (the first after the last) on the main
 * thread.
 */
class ChannelFocusScrollTask extends TimerTask {
	final FocusViewHolder holder;

	ChannelFocusScrollTask(FocusViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		// The pager is touched only inside post, because TimerTask runs off the main thread.
		holder.pager.post(new Runnable() {
			public void run() {
				int count = holder.pager.getAdapter().getCount();
				// An empty banner has no page to move to, and the check also avoids a modulo by 0.
				if (count > 0)
					holder.pager.setCurrentItem((holder.pager.getCurrentItem() + 1) % count);
			}
		});
	}
}
