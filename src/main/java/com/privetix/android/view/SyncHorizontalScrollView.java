package com.privetix.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The main screen's scrolling tab strip: shows the left arrow when tabs are hidden to the left and
 * the right arrow when tabs are hidden to the right.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private View navLayout;
	private ImageView leftArrow;
	private ImageView rightArrow;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before the arrows change. Until then layout and scroll leave them alone.
	 */
	public void setup(View navLayout, ImageView leftArrow, ImageView rightArrow, Activity activity) {
		this.navLayout = navLayout;
		this.leftArrow = leftArrow;
		this.rightArrow = rightArrow;
		// Runs once here because a layout may have passed before the arrows were known.
		updateArrows();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateArrows();
	}

	private void updateArrows() {
		// Layout and scroll can come before setup, when there are no arrows yet.
		if (navLayout == null)
			return;
		// Direction -1 checks for content hidden to the left, and 1 checks the right.
		leftArrow.setVisibility(canScrollHorizontally(-1) ? View.VISIBLE : View.GONE);
		rightArrow.setVisibility(canScrollHorizontally(1) ? View.VISIBLE : View.GONE);
	}
}
