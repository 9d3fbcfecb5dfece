package com.privetix.android.base;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tints the cancel button text while it is pressed.
 */
class CancelButtonTouchListener implements View.OnTouchListener
{
	final BaseActivity activity;
	final int pressedColor;
	final int normalColor;

	CancelButtonTouchListener(BaseActivity activity, int pressedColor, int normalColor) {
		this.activity = activity;
		this.pressedColor = pressedColor;
		this.normalColor = normalColor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 0 is ACTION_DOWN and 1 is ACTION_UP. Other actions leave the colour unchanged.
		switch (event.getAction()) {
		case 0:
			activity.cancelButton.setTextColor(pressedColor);
			break;
		case 1:
			activity.cancelButton.setTextColor(normalColor);
		}

		// Returns false so the touch is not consumed and the click listener still fires.
		return false;
	}
}
