/*
 * Background service that logs its lifecycle calls and starts a fresh instance of itself from
 * onDestroy. checkLoginState logs the login and first-launch flags and then posts message
 * checkWhat to LoginStateHandler with a five-second delay, so any repeat of the check runs through
 * that handler.
 */
package com.privetix.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.privetix.android.base.PrivetixApplication;

/**
 * 
 * 专区service
 */
public class PrivetixSpecialZoneService extends Service {

    String tag = "PrivetixSpecialZoneService";

    /**
     * The what code of the delayed message that checkLoginState posts to the handler.
     */
    final int checkWhat = 1000;

    Handler handler = new LoginStateHandler(this);


    public PrivetixSpecialZoneService() {
        super();
    }

    /*
     * 输出用户的登陆状态，并延时再次检查
     */
    final void checkLoginState() {
        Log.i(tag, "checkLoginState");
        Log.e(tag, "PrivetixApplication.isLogined() == " + PrivetixApplication.isLoggedIn());
        Log.d(tag, "PrivetixApplication.isQQLogin == " + PrivetixApplication.firstLaunch);
        handler.sendEmptyMessageDelayed(checkWhat, 5 * 1000);
    }

    @Override
	public IBinder onBind(Intent intent) {
        Log.i(tag, "onBind");
		// Returning null means no client can bind; the service is reached only by being started.
		return null;
	}
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(tag, "onCreate");
    }
	
    @Override
	public void onDestroy() {
        Log.i(tag, "onDestroy");
        startService(new Intent(PrivetixSpecialZoneService.this, PrivetixSpecialZoneService.class));
		super.onDestroy();
	}
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag, "onStartCommand");
        Log.i(tag, "intent == " + intent);
        Log.i(tag, "flags == " + flags);
        Log.i(tag, "startId == " + startId);
		return super.onStartCommand (intent, flags, startId) ;
	}
    
    
}
