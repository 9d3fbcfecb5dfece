package com.privetix.android.activity;

import com.privetix.android.config.AppLog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchKeywordCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
	final SearchKeyWordActivity activity;

	SearchKeywordCallback(SearchKeyWordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2) {
		super.onSuccess(arg0, arg1, arg2);
		AppLog.log(SearchKeyWordActivity.class.getSimpleName(), arg2);
		activity.showLoading(false);
		if (arg2 != null && !"".equals(arg2)) {
			try {
				JSONArray array = new JSONArray(arg2);
				if (array != null && array.length() > 0) {
					ArrayList<String> keywords = new ArrayList<String>(array.length());
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = (JSONObject) array.get(i);
						keywords.add(object.getString("key"));
					}
					activity.showKeywords(keywords);
				} else {
					activity.showError();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
		AppLog.log(SearchKeyWordActivity.class.getSimpleName(), arg0.getMessage());
		activity.showLoading(false);
		activity.showError();
	}
}
