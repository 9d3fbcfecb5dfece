package com.privetix.android.adapter;

import android.view.View;

/**
 * Decides whether a view of a grid item (game tag, author) shows, as the screen wants it.
 */
public interface ViewVisibilityListener {
	/**
	 * Returns nothing, so any change is made on the view passed in.
	 */
	void applyVisibility(View view);
}
