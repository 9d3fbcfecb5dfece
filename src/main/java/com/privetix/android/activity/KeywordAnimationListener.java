/*
 * Starts a keyword search when the tapped keyword's click animation ends, so the search begins
 * only after the scale effect has played.
 */
package com.privetix.android.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

class KeywordAnimationListener implements Animation.AnimationListener {
	final KeywordClickListener listener;
	final View view;

	KeywordAnimationListener(KeywordClickListener listener, View view) {
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The bound view is cast to TextView, and its shown text is the keyword searched for.
		String keyword = ((TextView) view).getText().toString();
		listener.activity.startSearch(keyword);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
