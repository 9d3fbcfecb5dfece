/*
 * Installs itself as the process-wide handler for uncaught exceptions and passes each crash to the
 * reporter with the saved application context. It then hands the same exception to the handler
 * that was in place before, so the earlier crash behaviour still follows. Both install and
 * setReporter must run before a crash arrives.
 */
package com.umeng.a;

import android.content.Context;

class b_2 implements Thread.UncaughtExceptionHandler {
    private Context                    context;

    private Thread.UncaughtExceptionHandler   previousHandler;

    private l reporter;

    public b_2() {
        super();
    }

    private void handleException(Throwable exception) {
        if (exception == null) {
            com.umeng.b.a_2.debug("MobclickAgent", "Exception is null in handleException");
            return;
        }

        // The reporter must already be set through setReporter before a crash reaches this point.
        reporter.reportCrash(context, exception);
    }

    public void install(Context context) {
        // The check keeps a second install from saving this object as its own previous handler,
        // which would make every crash loop back into itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            this.context = context.getApplicationContext();
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setReporter(l reporter) {
        this.reporter = reporter;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        handleException(exception);
        // invoke the previously installed handler
        if (null != previousHandler) {
            previousHandler.uncaughtException(thread, exception);
        }
    }

}
