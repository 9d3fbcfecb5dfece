/*
 * Receives the push registration result and only logs the registration id. Nothing is stored, so
 * the id appears only in the log.
 */
package com.privetix.android.activity;

import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;

//推送 --umeng
class UmengRegisterCallback implements IUmengRegisterCallback {
	final MainActivity_RadioTab activity;
	
	UmengRegisterCallback(MainActivity_RadioTab activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRegistered(String registrationId) {
		Log.e("MainActivity_RadioTab", "mRegisterCallback.onRegistered: registrationId == " + registrationId);
	}
}
