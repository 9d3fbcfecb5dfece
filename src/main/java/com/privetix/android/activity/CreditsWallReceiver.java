package com.privetix.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privetix.android.base.PrivetixApplication;

/**
 * On an "updateWallState" broadcast, sets the activity's points total to
 * PrivetixApplication.points and refreshes the task item if one is present.
 */
class CreditsWallReceiver extends BroadcastReceiver {

    CreditsWallReceiver(CreditsTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(activity.TAG, "mBroadcastReceiver intent == " + intent);
        if ("updateWallState".equals(intent.getAction())) {
            activity.setPoints(PrivetixApplication.points);
            if (activity.taskItem != null)
                activity.taskItem.refresh();
        }
    }

    final CreditsTaskActivity activity;
}
