/*
 * Parses the points reply for the task tab. When code is 0, it stores the points and the
 * finished-task count where they are present, updates the activity's points display and the task
 * views, and hides the loading view. Any other code, a missing code, malformed JSON or a network
 * failure shows the error state instead.
 */
package com.privetix.android.listing;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.privetix.android.ads.AdController;
import com.privetix.android.base.PrivetixApplication;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's points ("jifen") and the offer wall's finished tasks ("waps"): shows the total and
 * the tasks, or the error view.
 */
class PointsResponseHandler extends AsyncHttpResponseHandler {
	final TaskFragment fragment;

	PointsResponseHandler(TaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		super.onSuccess(statusCode, headers, content);
		Log.i("TaskFragment2", "points == " + content);
		try {
			JSONObject json = new JSONObject(content);
			// isNull is checked first because optInt would read a missing code as 0 and treat it
			// as success.
			if (!json.isNull("code") && json.optInt("code") == 0) {
				if (!json.isNull("jifen"))
					PrivetixApplication.points = json.optInt("jifen");
				if (!json.isNull("waps"))
					AdController.getInstance().adIndex = json.optInt("waps");
				// Shows the stored total, which is still the previous value when the reply has no
				// jifen.
				fragment.activity.setPoints(PrivetixApplication.points);
				fragment.initTaskViews();
				fragment.setLoadingVisible(false);
				// Returning here skips the error state below, which every other path reaches.
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		fragment.showErrorState();
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		fragment.showErrorState();
	}
}
