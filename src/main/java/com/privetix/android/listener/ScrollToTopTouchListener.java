package com.privetix.android.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.origamilabs.library.views.StaggeredGridView;

/**
 * Set as a grid's touch listener: shows the scroll-to-top button once the grid is scrolled down,
 * hides it at the top; the button scrolls the grid back to the top.
 */
public class ScrollToTopTouchListener implements View.OnTouchListener, View.OnClickListener {

	ImageButton button;
	StaggeredGridView gridView;

	// The grid moves after its touch listener has run: look again once the event is handled.
	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			button.setVisibility(gridView.canScrollVertically(-1) ? View.VISIBLE : View.GONE);
		}
	};

	public ScrollToTopTouchListener(Context context, ImageButton button, StaggeredGridView gridView) {
		this.button = button;
		this.gridView = gridView;
		// Hidden until a touch shows that the grid can scroll up.
		button.setVisibility(View.GONE);
		button.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gridView.post(update);
		// Returns false so the grid still receives the touch and scrolls; returning true would
		// consume it.
		return false;
	}

	@Override
	public void onClick(View v) {
		gridView.setSelectionToTop();
		// Hidden at once, because no touch follows this programmatic scroll to update it.
		button.setVisibility(View.GONE);
	}
}
