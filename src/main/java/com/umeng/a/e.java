package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class e {
    private com.umeng.a.a.i a;
    private HashMap             b;
    private HashMap             c;
    private int                 d = 10;

    public e() {
        a = new com.umeng.a.a.i();
        b = new HashMap();
        c = new HashMap();
    }

    public int a() {
        return a.b();
    }

    // Merges the buffered items into the stored ones and saves them.
    public void a(Context context) {
        // Storage is read only when the buffer holds at least one item.
        if (a() > 0) {
            String myAppkey = com.umeng.b.b_2.a(context);
            JSONObject json = m.a(context, myAppkey);
            com.umeng.a.a.i events = new com.umeng.a.a.i();
            if (json != null)
                events.a(json);

            // Items are copied and the buffer is cleared under the lock, so anything added while
            // the save writes to storage stays buffered for the next save.
            synchronized (this) {
                events.a(a);
                a.c();
            }

            m.a(context, events, myAppkey);
        }
    }

    public synchronized void a(com.umeng.a.a.d provider) {
        a.a(provider);
    }

    public synchronized void a(com.umeng.a.a.h session) {
        a.a(session);
    }

    public synchronized void a(com.umeng.a.a.m trace) {
        a.a(trace);
    }

    public synchronized void a(String key, String value,
            String viewController, long time, int value1) {
        a.a(new com.umeng.a.a.e(key, value,
                viewController, value1, time));
    }

    // Loads the stored items into the buffer.
    public void b(Context context) {
        JSONObject spJson = m.a(context, com.umeng.b.b_2.a(context));
        // Missing or empty stored data leaves the buffer unchanged.
        if (spJson == null || spJson.length() == 0) {
            return ;
        }
        com.umeng.a.a.i tempEventBuffer = new com.umeng.a.a.i();
        tempEventBuffer.a(spJson);
        synchronized (this) {
            a.a(tempEventBuffer);
        }
    }

    public boolean b() {
        // This returns true only when more than 10 items are buffered, meaning at 11 or more.
        return a.b() > d;
    }

    public boolean c() {
        return a.a();
    }

    public synchronized JSONObject d() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            a.b(result);
        } catch (Exception e) {
            Log.d("MobclickAgent", "", e);
            // Any failure while building the result gives null, so callers must check for it.
            result = null;
        }
        return result;
    }

    public synchronized void e() {
        a.c();
    }
}
