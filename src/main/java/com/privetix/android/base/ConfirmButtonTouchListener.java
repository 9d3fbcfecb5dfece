/*
 * Gives the exit dialog's confirm button pressed feedback: text turns to the pressed colour on
 * touch down and back on touch up. Returning false leaves the event unconsumed, so the button's
 * click listener still fires.
 */
package com.privetix.android.base;

import android.view.MotionEvent;
import android.view.View;

class ConfirmButtonTouchListener implements View.OnTouchListener
{
	final BaseActivity activity;
	final int pressedColor;
	final int normalColor;

	ConfirmButtonTouchListener(BaseActivity activity, int pressedColor, int normalColor) {
		this.activity = activity;
		this.pressedColor = pressedColor;
		this.normalColor = normalColor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Other actions leave the colour unchanged.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.confirmButton.setTextColor(pressedColor);
			break;
		case MotionEvent.ACTION_UP:
			activity.confirmButton.setTextColor(normalColor);
		}

		return false;
	}
}
