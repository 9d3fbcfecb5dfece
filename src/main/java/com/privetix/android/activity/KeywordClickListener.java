/*
 * Plays a scale animation on a tapped keyword view and hands the search to
 * KeywordAnimationListener, which starts it when the animation ends.
 */
package com.privetix.android.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.privetix.android.R;

class KeywordClickListener implements View.OnClickListener {
	final SearchKeyWordActivity activity;

	KeywordClickListener(SearchKeyWordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		// Passing true shares the set's interpolator, so the decelerate curve set next also
		// applies to the scale animation inside it.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new DecelerateInterpolator());
		Animation scale = AnimationUtils.loadAnimation(activity, R.anim.scale);
		animationSet.addAnimation(scale);
		// A new listener is made on each click and bound to the tapped view, so the search uses
		// the keyword that was actually tapped.
		animationSet.setAnimationListener(new KeywordAnimationListener(this, view));
		view.startAnimation(animationSet);
	}
}
