/*
 * Turns the keyword-list reply into strings for the search screen. Loading is hidden first on both
 * success and failure. A non-empty JSON array is read element by element for its key field and
 * shown; an empty array or a network failure shows the error view.
 */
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
	public void onSuccess(int statusCode, Header[] headers, String content) {
		super.onSuccess(statusCode, headers, content);
		AppLog.log(SearchKeyWordActivity.class.getSimpleName(), content);
		activity.showLoading(false);
		if (content != null && !"".equals(content)) {
			try {
				// The reply must be a top-level array of objects. An element without key throws
				// JSONException, so one bad element drops the whole list.
				JSONArray array = new JSONArray(content);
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
				// After a parse error neither keywords nor the error view are shown, though
				// loading has already been hidden.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		AppLog.log(SearchKeyWordActivity.class.getSimpleName(), error.getMessage());
		activity.showLoading(false);
		activity.showError();
	}
}
