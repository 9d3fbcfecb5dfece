package com.privetix.android.activity;

import android.view.MotionEvent;
import android.view.View;

class TabTouchListener implements View.OnTouchListener {
	final MainActivity_RadioTab activity;
	final int pressedColor, normalColor;
	
	TabTouchListener(MainActivity_RadioTab activity, int pressedColor, int normalColor) {
		this.activity = activity;
		this.pressedColor = pressedColor;
		this.normalColor = normalColor;
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only noButton's color changes, whichever view the listener is attached to.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            activity.noButton.setTextColor(pressedColor);
            break;
        case MotionEvent.ACTION_UP:
            activity.noButton.setTextColor(normalColor);
            break;
        default:
            break;
        }
        // Returning false lets the click still be delivered to the view.
        return false;
    }
    
}
