package com.privetix.android.config;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the slide of the title bar's tab indicator.
 */
public class AnimationHelper {

	/** A move from (fromX, fromY) to (toX, toY) in pixels that keeps its end position. */
	public Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY,
			long duration, long startOffset) {
		// Argument order is fromX, toX, fromY, toY, as TranslateAnimation takes it.
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);
		// Keeps the indicator at its end point. Without this the view jumps back when the
		// animation ends.
		animation.setFillAfter(true);
		return animation;
	}
}
