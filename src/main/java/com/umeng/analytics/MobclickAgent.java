package com.umeng.analytics;

import android.content.Context;

import com.umeng.a.b.b;
import com.umeng.a.c;

// Static entry points that forward to one shared core instance.
public class MobclickAgent {
    private static final c a = new c();
    private static final b b = new b();
    
    static {
        // The core is linked to b when the class loads, so the link exists before any forwarding
        // call runs.
        b.a(a);
    }

    public static void onPause(Context context) {
        a.a(context);
    }

    public static void reportError(Context context, String name) {
        a.a(context, name);
    }

    public static void onResume(Context context) {
        a.b(context);
    }

    // Forwards the id with no extra value, a time of -1 and a count of 1.
    public static void onEvent(Context context, String eventId) {
        a.a(context, eventId, null, -1L, 1);
    }
}
