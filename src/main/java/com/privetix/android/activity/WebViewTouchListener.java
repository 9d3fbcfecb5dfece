package com.privetix.android.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a page's WebView the focus when it is touched, so inputs in the page can take the keyboard.
 * Shared by every web screen and one-cell WebView adapter.
 */
public class WebViewTouchListener implements View.OnTouchListener {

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
