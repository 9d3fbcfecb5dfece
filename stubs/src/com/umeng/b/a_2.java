// Stand-in for the analytics SDK's log helper (com.umeng.b): writes to the Android log.
package com.umeng.b;

import android.util.Log;

public class a_2 {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
