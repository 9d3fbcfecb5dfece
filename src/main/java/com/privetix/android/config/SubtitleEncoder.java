package com.privetix.android.config;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Turns one subtitle into the text the players' caption view shows: its words in its colour.
 */
public class SubtitleEncoder {

	public static CharSequence encode(String text, int color) {
		SpannableString caption = new SpannableString(text);
		// Unlike EXCLUSIVE_EXCLUSIVE, this flag allows a zero-length span, so an empty subtitle
		// does not throw.
		caption.setSpan(new ForegroundColorSpan(color), 0, caption.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return caption;
	}
}
