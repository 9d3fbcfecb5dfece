/*
 * Logs every broadcast this receiver gets for MainActivity_RadioTab.
 */
package com.privetix.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

//登陆广播接收
public class LoginReceiver extends BroadcastReceiver {
	final MainActivity_RadioTab activity;
	
	public LoginReceiver(MainActivity_RadioTab activity) {
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.e("MainActivity_RadioTab", "onReceive: arg1 == " + intent);
        // equals is called on the constant, so a null action matches nothing instead of throwing.
        if ("loginResult".equals(intent.getAction())) {
        }
    }
}
