/*
 * Gives the touched view focus on a press or release when it lacks focus, and returns false so the
 * view still scrolls and handles the touch.
 */
package com.privetix.android.activity;

import android.view.MotionEvent;
import android.view.View;

class WebTouchListener implements View.OnTouchListener {
	final NormalWebActivity activity;

	WebTouchListener(NormalWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;
		}
		return false;
	}
}
