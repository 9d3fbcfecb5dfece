// Stand-in for the push SDK's agent: keeps the app's handlers, registers the device with a
// token made locally, and hands messages given to deliverMessage / deliverClick to the handlers
// (there is no push server; a test delivers them).
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.Calendar;

import org.json.JSONObject;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private boolean debugMode;
    // No-disturb hours as minutes of the day; equal means none.
    private int quietStart;
    /**
     * Both bounds start at 0, so this stub has no no-disturb hours until setNoDisturbMode is
     * called, whereas the Umeng push SDK starts with 23:00 to 7:00.
     */
    private int quietEnd;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null)
            instance = new PushAgent(context.getApplicationContext());
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        quietStart = startHour * 60 + startMinute;
        quietEnd = endHour * 60 + endMinute;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void onAppStart() {
        log("app start");
    }

    // Registers the device; the callback gets the token on the main thread.
    public void enable(final IUmengRegisterCallback callback) {
        final String token = UmengRegistrar.register(context);
        log("registered " + token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegistered(token);
            }
        });
    }

    // A push arrives: the message handler gets it.
    public void deliverMessage(JSONObject json) {
        UMessage msg = new UMessage(json);
        log("message " + json);
        if ("custom".equals(msg.displayType))
            messageHandler.dealWithCustomMessage(context, msg);
        else
            messageHandler.handleMessage(context, msg);
    }

    // The user taps a push's notification: the click handler gets it.
    public void deliverClick(JSONObject json) {
        log("click " + json);
        clickHandler.handleMessage(context, new UMessage(json));
    }

    boolean inNoDisturbTime() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (quietStart <= quietEnd)
            return minute >= quietStart && minute < quietEnd;
        return minute >= quietStart || minute < quietEnd;
    }

    private void log(String text) {
        if (debugMode)
            Log.d("PushAgent", text);
    }
}
