// Stand-in for a second page-tracking SDK (a(ctx) on resume, b(ctx) on pause): logs the screens.
package com.a.a.a.a;

import android.content.Context;
import android.util.Log;

public class a {
    public static void a(Context context) {
        Log.d("PageTracker", "resume " + context.getClass().getName());
    }

    public static void b(Context context) {
        Log.d("PageTracker", "pause " + context.getClass().getName());
    }
}
