package com.privetix.android.adapter;

/**
 * Told by a grid adapter before and after it redraws for a change of its list, so the screen can
 * keep its scroll position.
 */
public interface ScrollEdgeListener {
	/**
	 * Called first, so the position can be saved before rows change.
	 */
	void onBeforeUpdate();

	void onAfterUpdate();
}
