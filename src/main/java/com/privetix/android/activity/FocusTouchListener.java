/*
 * Makes a touched view request focus on press or release when it does not already have it, without
 * consuming the touch.
 */
package com.privetix.android.activity;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
	final MyIdolsWebViewActivity2 activity;
	
	FocusTouchListener(MyIdolsWebViewActivity2 activity) {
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
        // False lets the view's own touch handling run as well.
        return false;
    }
}
