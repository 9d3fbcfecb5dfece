package com.umeng.analytics;

import android.content.Context;

import com.umeng.a.b.b;
import com.umeng.a.c;

// Static entry points that forward to one shared core instance.
public class MobclickAgent {
    /**
     * Both fields are created before the static block runs, because static initializers run in
     * text order, so link sees neither one as null.
     */
    private static final c core = new c();
    private static final b policy = new b();
    
    static {
        // The core is linked to the policy when the class loads, so the link exists before any forwarding
        // call runs.
        policy.link(core);
    }

    /**
     * Every entry point forwards to the one shared core. Nothing is kept per context here.
     */
    public static void onPause(Context context) {
        core.onPause(context);
    }

    public static void reportError(Context context, String name) {
        core.reportError(context, name);
    }

    public static void onResume(Context context) {
        core.onResume(context);
    }

    // Forwards the id with no extra value, a time of -1 and a count of 1.
    public static void onEvent(Context context, String eventId) {
        core.onEvent(context, eventId, null, -1L, 1);
    }
}
