/*
 * Fetches the app-wide configuration on the IntentService worker thread and installs it on the ad
 * controller. onHandleIntent builds the request URL once from the app id and downloads it through
 * ScreenUtil.getContent. After a short pause it passes any response other than the literal string
 * "null" to parseConfig, which replaces the controller's config only when a non-null "config"
 * object is present.
 */
package com.privetix.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.ads.AdController;
import com.privetix.android.entity.AdConfigInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 下发配置的数据请求
 */

public class AllConfigService extends IntentService{
	
	String tag = "AllConfigService";
	
	/**
	 * The literal string "null", not a null reference, is the no-response marker; onHandleIntent
	 * skips parsing while it holds this value.
	 */
	String configResponse = "null";
	
	// config配置的线程
	Runnable runnable = new ConfigRunnable(this);
	
	String url = null;
	
	void initUrl (){
		// Built on first use only, so the app id read at that moment stays in the URL for the life
		// of this instance.
		if(url == null) {
			url = "http://m.vendor.example/mobile/apps/appInit_appid-" + PrivetixApplication.appId + ".html";
		}
	}

    public AllConfigService(){
        super ("WallDataService");
    }

    // 解析服务器下发的配置数据

	protected void parseConfig (String response) {
		try {
			JSONObject json = new JSONObject (response);
			if (!json.isNull ("config")) {
				JSONObject configObj = json.optJSONObject ("config");
				if (configObj != null) {
					AdController.getInstance().config = new AdConfigInfo(configObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace ();
		}
	}

    @Override
    protected void onHandleIntent(Intent intent) {
    	Log.e(tag, "AllConfigService --> onHandleIntent");
    	initUrl();
		synchronized (configResponse) {
			configResponse = ScreenUtil.getContent(url);
		}
		try {
			Thread.sleep(30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	synchronized (configResponse) {
			if (!"null".equals(configResponse)) {
				parseConfig (configResponse);
			}
		}
	}
}
