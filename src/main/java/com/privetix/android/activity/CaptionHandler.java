package com.privetix.android.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows the subtitle the subtitle timer picked: what=1 puts its coloured text up (visible only
 * while the controls are hidden), what=0 clears it.
 */
class CaptionHandler extends Handler {
	final VideoPlayActivity activity;

	CaptionHandler(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.captionView.setText((CharSequence) msg.obj);
			// While the controls are up, the text is still set but not made visible.
			if (!activity.controlsVisible) {
				activity.captionView.setVisibility(View.VISIBLE);
			}
		} else {
			// The text is emptied as well as hidden, so the controls' hide logic sees no caption
			// to show.
			activity.captionView.setText("");
			activity.captionView.setVisibility(View.GONE);
		}
	}
}
