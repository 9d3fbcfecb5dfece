/*
 * Gives a TextView the pressed color while a finger is down and restores the normal color on
 * release, using the two colors passed to the constructor.
 */
package com.privetix.android.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class ExitDialogTouchListener implements View.OnTouchListener {
	final MainActivity_RadioTab activity;
	final int pressedColor, normalColor;
	
	ExitDialogTouchListener(MainActivity_RadioTab activity, int pressedColor, int normalColor) {
		this.activity = activity;
		this.pressedColor = pressedColor;
		this.normalColor = normalColor;
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Tints the exit dialog button it is attached to (yes or no).
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            ((TextView) v).setTextColor(pressedColor);
            break;
        case MotionEvent.ACTION_UP:
            ((TextView) v).setTextColor(normalColor);
            break;
        default:
            break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after the color change.
        return false;
    }
    
}
