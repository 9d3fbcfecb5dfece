/*
 * Buffers events, sessions and errors in memory and persists them as JSON keyed by the app key.
 * save reads what is stored, appends the buffer, empties it and writes the union back, while load
 * pulls stored items into the buffer. The add methods and the buffer swap lock on this object, but
 * storage reads and writes run outside the lock.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class e {
    private com.umeng.a.a.i items;
    private HashMap             b;
    private HashMap             c;
    private int                 saveThreshold = 10;

    public e() {
        items = new com.umeng.a.a.i();
        b = new HashMap();
        c = new HashMap();
    }

    public int size() {
        return items.size();
    }

    // Merges the buffered items into the stored ones and saves them.
    public void save(Context context) {
        if (size() > 0) {
            String myAppkey = com.umeng.b.b_2.getAppKey(context);
            JSONObject json = m.load(context, myAppkey);
            com.umeng.a.a.i events = new com.umeng.a.a.i();
            if (json != null)
                events.addAll(json);

            // Copying and clearing under one lock keeps any item added during the storage read in
            // this save. An item added after the clear waits for the next save.
            synchronized (this) {
                events.addAll(items);
                items.clear();
            }

            m.save(context, events, myAppkey);
        }
    }

    public synchronized void addEvent(com.umeng.a.a.d event) {
        items.addEvent(event);
    }

    public synchronized void addSession(com.umeng.a.a.h session) {
        items.addSession(session);
    }

    public synchronized void addError(com.umeng.a.a.m trace) {
        items.addError(trace);
    }

    public synchronized void addEvent(String key, String value,
            String viewController, long time, int count) {
        items.addEvent(new com.umeng.a.a.e(key, value,
                viewController, count, time));
    }

    // Loads the stored items into the buffer.
    public void load(Context context) {
        JSONObject spJson = m.load(context, com.umeng.b.b_2.getAppKey(context));
        // Nothing is merged when there is no store or it is empty. Otherwise stored items are
        // added to the current buffer rather than replacing it.
        if (spJson == null || spJson.length() == 0) {
            return ;
        }
        com.umeng.a.a.i tempEventBuffer = new com.umeng.a.a.i();
        tempEventBuffer.addAll(spJson);
        synchronized (this) {
            items.addAll(tempEventBuffer);
        }
    }

    /**
     * The test is strictly greater, so with the threshold of 10 the eleventh item is the first to
     * report true.
     */
    public boolean isOverThreshold() {
        return items.size() > saveThreshold;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized JSONObject toJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            items.writeTo(result);
        } catch (Exception e) {
            Log.d("MobclickAgent", "", e);
            result = null;
        }
        return result;
    }

    public synchronized void clear() {
        items.clear();
    }
}
