/*
 * Handles messages on the thread whose Looper was current when it was created. It calls
 * checkLoginState only when what equals the service's checkWhat and ignores every other message.
 */
package com.privetix.android.service;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the special-zone service's periodic login-state check.
 */
class LoginStateHandler extends Handler {
	final PrivetixSpecialZoneService service;

	LoginStateHandler(PrivetixSpecialZoneService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == service.checkWhat) {
			service.checkLoginState();
		}
	}
}
