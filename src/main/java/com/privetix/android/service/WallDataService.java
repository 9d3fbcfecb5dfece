/*
 * Loads the points-wall configuration and the user's current points. onHandleIntent starts
 * WallDataRunnable on a new thread, but only when the network is available. Given a config
 * response, parseConfig stores the rule and description texts, scans the "third" ad list for the
 * matching ad name and records that entry's settings and index on AdController, then calls
 * requestWallState. That request builds a per-device URL and downloads the state synchronously. On
 * code 0 it stores the points and adIndex and broadcasts "updateWallState".
 */
package com.privetix.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.config.NetworkUtils;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.ads.AdController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分墙接口数据拉取
 */
public class WallDataService extends IntentService {
	
	
	String tag = "WallDataService";
	
	//投放平台			
	Runnable  fetchRunnable = new WallDataRunnable (this);
	public WallDataService() {
		super("WallDataService");
	}

	
	/**
	 * 请求积分墙的状态并解析
	 */
	
	private void requestWallState () {
		String url = buildStateUrl();
		Log.i (tag, "currentStateUrl == " + url);
		
		String response = ScreenUtil.getContent(url);
		parseWallState (response);
	}
	
	private String buildStateUrl () {
		// Hyphens in the device id are replaced with x, so "ab-cd" becomes "abxcd"; the URL itself
		// uses hyphens between its key-value parts.
		String udid = AppVersionUtils.getUdid(getApplicationContext ()).replaceAll("-", "x");
		String url = "https://m.vendor.example/mobile/apps/jifen_action-get_appType-android_appId-" + PrivetixApplication.appId + "_udid-"
				+ udid + ".html";
		return url;
	}
	
	// 解析积分墙接口的返回，得到当前积分数
	private void parseWallState (String response) {
		// A null response is ignored, and no broadcast is sent.
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject (response);
				Log.i (tag, "getCurrentPointsAndTaskData == " + jsonObject);
				// Both the stored values and the broadcast require an explicit code of 0; a key
				// missing from the reply leaves the previous value in place.
				if (!jsonObject.isNull("code") && jsonObject.optInt("code") == 0) {
					if (!jsonObject.isNull ("jifen")) {
						// 设置当前有多少积分
						PrivetixApplication.points = jsonObject.optInt ("jifen");
					}
					if (!jsonObject.isNull("waps")) {
						AdController.getInstance().adIndex = jsonObject.optInt("waps");
					}
					Intent intent = new Intent ();
					intent.setAction ("updateWallState");
					sendBroadcast (intent);
				}
			} catch (JSONException e) {
				e.printStackTrace ();
			}
		}
	}
	
	protected void parseConfig(String response) {
		if (response != null) {
			Log.e(tag, "getConfigContentgetConfigContentgetConfigContent");
			try {
				JSONObject json = new JSONObject(response);
				Log.i(tag, "obj == " + json);
				JSONObject androidConfig = null;
				if (!json.isNull("android")) {
					androidConfig = json.optJSONObject("android");
				}
				if (androidConfig != null) {
					// A missing or empty rule is stored as the string "null". A missing
					// description gets the same value, but an empty description is kept as it is.
					PrivetixApplication.pointsRule = androidConfig.isNull("rule") ? "null" : androidConfig
							.optString("rule");
					if ("".equals(PrivetixApplication.pointsRule)) {
						PrivetixApplication.pointsRule = "null";
					}
					PrivetixApplication.pointsDescription = androidConfig.isNull("description") ? "null"
							: androidConfig.optString("description");

					
					//从广告商列表中找出 waps
					JSONArray thirdJson = null;
					if (!androidConfig.isNull("third")) {
						thirdJson = androidConfig.optJSONArray("third");
					}
					Log.e(tag, "third == " + thirdJson);
					if (thirdJson != null && thirdJson.length() > 0) {
						// The name list is recreated only when "third" has entries, so an absent
						// or empty list keeps the previous names and skips the state request.
						PrivetixApplication.wallNames = new ArrayList<String>();
						for (int i = 0; i < thirdJson.length(); i++) {
							JSONObject adObject = thirdJson.optJSONObject(i);
							if (adObject != null && !adObject.isNull("adname")) {
								String adName = adObject.optString("adname");
								if ("waps".equals(adName)) {
									AdController.getInstance().parseUserInfo(adObject);
									// Stores the matched entry's array position, for example 2
									// when it is the third element; if several entries match, the
									// last one wins.
									AdController.getInstance().points = i;
									PrivetixApplication.wallNames.add("waps");
								}
							}
						}
						// 请求积分墙的积分接口
						requestWallState();
						PrivetixApplication.wallConfigLoaded = true;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
    @Override
    protected void onHandleIntent(Intent intent) {
    	if (NetworkUtils.isNetworkAvailable(this)) {
    		new Thread(fetchRunnable).start();
    	}
    }
}
