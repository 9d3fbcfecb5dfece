// Stand-in for the analytics SDK core behind MobclickAgent: resume opens a session, pause closes it with
// its duration, events and error reports are buffered in e, and the buffer is stored in the
// app's preferences (m) on a worker thread (d). There is no server to send them to.
package com.umeng.a;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class c implements l {
    private final e buffer = new e();
    private final b_2 crashHandler = new b_2();
    private com.umeng.a.b.b policy;
    // The open session, null while paused.
    private com.umeng.a.a.h session;
    // The screen last resumed; events carry it.
    private String page;

    public c() {
        crashHandler.setReporter(this);
    }

    public void setPolicy(com.umeng.a.b.b policy) {
        this.policy = policy;
    }

    // Pause: closes the session and stores the buffer.
    public void onPause(Context context) {
        synchronized (this) {
            if (session != null) {
                session.end(System.currentTimeMillis());
                com.umeng.b.a_2.debug("MobclickAgent", "Session ended after " + session.duration() + " ms in " + page);
                buffer.addSession(session);
                session = null;
            }
        }
        new d(this, context, 0).start();
    }

    // Error report: the text is buffered and stored.
    public void reportError(Context context, String error) {
        buffer.addError(new com.umeng.a.a.m(error, System.currentTimeMillis()));
        new d(this, context, 0).start();
    }

    // Event: buffered with the current screen; stored when the policy says so.
    public void onEvent(Context context, String id, String value, long time, int count) {
        buffer.addEvent(id, value, page, time, count);
        if (policy != null && policy.shouldSave(buffer)) {
            new d(this, context, 0).start();
        }
    }

    // Resume: opens a session; the worker installs the crash reporter.
    public void onResume(Context context) {
        synchronized (this) {
            page = context.getClass().getName();
            if (session == null) {
                session = new com.umeng.a.a.h(System.currentTimeMillis());
            }
        }
        new d(this, context, 1).start();
    }

    // Crash reporter: the stack trace is buffered and stored at once, before the process ends.
    @Override
    public void reportCrash(Context context, Throwable exception) {
        StringWriter writer = new StringWriter();
        exception.printStackTrace(new PrintWriter(writer));
        buffer.addError(new com.umeng.a.a.m(writer.toString(), System.currentTimeMillis()));
        storeItems(context);
    }

    // Resume work (worker thread): installs the crash reporter and stores what earlier screens
    // left buffered.
    synchronized void installAndStore(Context context) {
        crashHandler.install(context);
        buffer.save(context);
    }

    // Store work (worker thread): merges the buffer into the stored items.
    synchronized void storeItems(Context context) {
        buffer.save(context);
        com.umeng.b.a_2.debug("MobclickAgent", "Stored analytics items");
    }
}
