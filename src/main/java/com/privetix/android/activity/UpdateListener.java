/*
 * When an update is found, opens UpdateActivityHor with the update list as JSON text and the URL
 * the fragment's update manager returns for "apk".
 */
package com.privetix.android.activity;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;

class UpdateListener implements net.hockeyapp.android.u {
	final UpdateCheckFragment fragment;
	
	UpdateListener(UpdateCheckFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(Activity updateActivity, JSONArray updateInfo) {
		Intent intent = new Intent(updateActivity, UpdateActivityHor.class);
		intent.putExtra("json", updateInfo.toString());
		intent.putExtra("url", fragment.updateManager.a("apk"));
		fragment.startActivity(intent);
	}
}
