/*
 * Handles the HTTP reply to an exchange request sent for one MerchandiseInfo, passing the code,
 * message and card to the adapter's showExchangeResult. A reply body that is not JSON, or a failed
 * request, shows the network error toast instead.
 */
package com.privetix.android.adapter;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.entity.MerchandiseInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exchange reply ("code", "msg", "data" with the card): shows the result and, on success,
 * takes the prize's points off the total shown.
 */
class ExchangeCallback extends AsyncHttpResponseHandler {
	final CreditsAwardAdapter adapter;
	final MerchandiseInfo info;

	ExchangeCallback(CreditsAwardAdapter adapter, MerchandiseInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		super.onSuccess(statusCode, headers, content);
		Log.e(adapter.logTag, "exchange content == " + content);
		try {
			JSONObject json = new JSONObject(content);
			String code = json.optString("code");
			adapter.showExchangeResult(code, json.optString("msg"), true, info, json.optJSONObject("data"));
			// Only code "0" deducts points. The new total is the activity's current points minus
			// the prize's credits, e.g. 500 - 120 = 380, and it is stored both in
			// PrivetixApplication and on screen.
			if ("0".equals(code)) {
				PrivetixApplication.points = adapter.activity.points - Integer.parseInt(info.getCredits());
				adapter.activity.setPoints(PrivetixApplication.points);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(adapter.activity, R.string.netword_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// This toast is shown for any failure, whatever the status or error.
		super.onFailure(error, content);
		Toast.makeText(adapter.activity, R.string.netword_error, Toast.LENGTH_SHORT).show();
	}
}
