/*
 * Runs two deferred main-tab tasks by message code. Code 0 marks the delayed task handled and may
 * show an interstitial ad; code 1 marks the system tip handled and shows it. Other codes are
 * ignored.
 */
package com.privetix.android.activity;

import android.os.Handler;
import android.os.Message;

import com.privetix.android.ads.AdController;

class TabHandler extends Handler {
	final MainActivity_RadioTab activity;
	
	TabHandler(MainActivity_RadioTab activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			activity.delayedTaskHandled = true;
			AdController.getInstance().maybeShowInterstitial(activity);
			break;
		case 1:
			activity.systemTipHandled = true;
			activity.showSystemTip();
			break;
		}
	}

}
