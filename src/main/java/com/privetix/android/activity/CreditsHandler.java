/*
 * Shows the owning activity's login dialog on every message, whatever its content, except when
 * PrivetixApplication.appId equals "24".
 */
package com.privetix.android.activity;

import android.os.Handler;
import android.os.Message;

import com.privetix.android.base.PrivetixApplication;

class CreditsHandler extends Handler {

    CreditsHandler(CreditsTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!"24".equals(PrivetixApplication.appId))
            activity.showLoginDialog();
    }

    final CreditsTaskActivity activity;
}
