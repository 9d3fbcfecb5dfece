// Stand-in for the push SDK's click tracker: there is no server, so a click is logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null)
            instance = new UTrack();
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i("UTrack", "click on message " + msg.msgId);
    }
}
