/*
 * Touch listener that gives the touched view focus on press and release if it lacks it; returning
 * false leaves the event to the view's own handling, so scrolling and taps still work.
 */
package com.privetix.android.activity;

import android.view.MotionEvent;
import android.view.View;

class WebViewFocusListener implements View.OnTouchListener {
    final WebViewActivity activity;

    WebViewFocusListener(WebViewActivity activity) {
        super();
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
