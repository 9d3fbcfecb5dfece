// Stand-in for a page-tracking SDK: logs the screens that resume and pause.
package com.analytics.sdk.mobile.probe;

import android.content.Context;
import android.util.Log;

public class PageTracker {
    public static void onResume(Context context) {
        Log.d("PageTracker", "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d("PageTracker", "pause " + context.getClass().getName());
    }
}
