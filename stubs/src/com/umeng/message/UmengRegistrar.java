// Stand-in for the push SDK's registrar: the device token, made locally on first registration
// and kept in the app's preferences file "push_agent".
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class UmengRegistrar {
    // The token, or "" before the device is registered.
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences("push_agent", Context.MODE_PRIVATE).getString("device_token", "");
    }

    static String register(Context context) {
        String token = getRegistrationId(context);
        if (token.length() == 0) {
            // The token is 32 random hex digits, not one issued by a push server.
            token = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences("push_agent", Context.MODE_PRIVATE).edit().putString("device_token", token).commit();
        }
        return token;
    }
}
