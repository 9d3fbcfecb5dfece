package com.umeng.a;

import android.content.Context;

class b_2 implements Thread.UncaughtExceptionHandler {
    private Context                    c;

    private Thread.UncaughtExceptionHandler   a;

    private l b;

    public b_2() {
        super();
    }

    private void a(Throwable exception) {
        if (exception == null) {
            com.umeng.b.a_2.d("MobclickAgent", "Exception is null in handleException");
            return;
        }

        // The reporter must already be set through a(l) before a crash reaches this point.
        b.a(c, exception);
    }

    public void a(Context context) {
        // This guard keeps a second install from saving this handler as its own predecessor, which
        // would make it call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // The application context is kept instead of the caller's context, so an activity is
            // not held for the life of the process.
            c = context.getApplicationContext();
            a = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void a(l reporter) {
        this.b = reporter;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        a(exception);
        // invoke the previously installed handler
        if (null != a) {
            a.uncaughtException(thread, exception);
        }
    }

}
