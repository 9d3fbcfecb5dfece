package com.privetix.android.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows the caption the caption timer picked: what=1 puts its coloured text up (visible only
 * while the controls are hidden), what=0 clears it.
 */
class UiMessageHandler extends Handler {
	final FullScreenVideoPlayActivity activity;

	UiMessageHandler(FullScreenVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.captionText.setText((CharSequence) msg.obj);
			// While the controls are up, the text is set but stays hidden.
			if (!activity.controlsVisible) {
				activity.captionText.setVisibility(View.VISIBLE);
			}
		} else {
			// Every what other than 1 lands here, not only 0. The text is emptied as well as
			// hidden.
			activity.captionText.setText("");
			activity.captionText.setVisibility(View.GONE);
		}
	}
}
