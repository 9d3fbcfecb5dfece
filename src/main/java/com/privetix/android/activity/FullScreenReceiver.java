package com.privetix.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The full screen player closed ("form_full_screen"): the detail player takes the shared player back
 * in the state it had there.
 */
class FullScreenReceiver extends BroadcastReceiver {
    final VideoDetailActivity activity;

    FullScreenReceiver(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to 3, the full-screen player's playing state.
        activity.refreshAdapterItem(intent.getIntExtra("mediaPlayerPreStatus", 3));
    }
}
