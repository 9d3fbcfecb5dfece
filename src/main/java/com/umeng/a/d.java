package com.umeng.a;

import android.content.Context;

final class d extends Thread {
    final c a;
    private final Object b = new Object();
    private Context c_3;
    private int d; // 0 or 1 selects which core call runs

    d(c owner, Context context, int mode) {
        super();
        this.a = owner;
        this.c_3 = context.getApplicationContext();
        this.d = mode;
    }

    @Override
    public void run() {
        try {
            // The lock belongs to this thread object, so it only orders work within this one
            // instance.
            synchronized (b) {
                if (d == 0) {
                    a.h(c_3);
                } else if (d == 1) {
                    a.g(c_3);
                }
            }
        } catch (Exception e) {
            com.umeng.b.a_2.b("MobclickAgent", "Exception occurred in invokehander.", e);
        }
    }
}
