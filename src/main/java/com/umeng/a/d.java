/*
 * Runs one core store operation off the calling thread, chosen by mode when the thread starts. Any
 * other mode value does nothing, and any exception is logged rather than thrown out of the thread.
 */
package com.umeng.a;

import android.content.Context;

final class d extends Thread {
    final c core;
    private final Object lock = new Object();
    private Context context;
    private int mode; // 0 or 1 selects which core call runs

    d(c owner, Context context, int mode) {
        super();
        this.core = owner;
        this.context = context.getApplicationContext();
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            synchronized (lock) {
                if (mode == 0) {
                    core.storeItems(context);
                } else if (mode == 1) {
                    core.installAndStore(context);
                }
            }
        } catch (Exception e) {
            com.umeng.b.a_2.error("MobclickAgent", "Exception occurred in invokehander.", e);
        }
    }
}
