package com.privetix.android.activity;

import android.view.MotionEvent;
import android.view.View;

// Shared by the web screens and the one-cell WebView adapters: activity is the screen or adapter it serves.
public class WebViewTouchListener implements View.OnTouchListener {
	final Object activity;

	public WebViewTouchListener(Object activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			// Only moves focus onto the view on press and release; returning false leaves the
			// touch to the WebView.
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;
		}
		return false;
	}
}
