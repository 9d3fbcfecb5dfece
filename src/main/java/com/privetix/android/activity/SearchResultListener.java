/*
 * Handles the search reply and branches on the activity's searchState: states 1 and 3 replace
 * resultList, and state 0 appends to it. A non-empty page updates the list and shows the count
 * from total. An empty page shows a zero count for state 3, nothing for state 1 and a no-more-data
 * toast for state 0. Parse errors go to onFailure. On every path the pull refresh ends and
 * searchState becomes 4.
 */
package com.privetix.android.activity;

import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;
import com.privetix.android.net.DataListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResultListener implements DataListener {
	final SearchResultActivity activity;

	SearchResultListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		AppLog.log(SearchResultActivity.class.getSimpleName(), content);
		int totalResults = 0;
		if (content != null && !"".equals(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// getString returns the field as text, whether it holds a nested array or a string
				// containing one, and new JSONArray parses that text again. A null or missing data
				// becomes "", which throws JSONException and ends in onFailure.
				String data = jsonObject.isNull("data") ? "" : jsonObject.getString("data");
				JSONArray array = new JSONArray(data);
				if (!jsonObject.isNull("total")) {
					// The count comes from the server's total, not the list size, so 20 parsed
					// items with a total of 57 show 57. A missing total leaves 0.
					totalResults = jsonObject.getInt("total");
				}
				if (array.length() > 0) {
					ArrayList resultList = activity.parseVideos(array);
					if (resultList != null && resultList.size() > 0) {
						// Example: with 30 results shown and 10 returned, a refresh (state 1)
						// leaves 10 and a load-more (state 0) gives 40.
						if (activity.searchState == 1) {
							activity.resultList.clear();
							Toast.makeText(activity, activity.getResources().getString(R.string.refresh_success), Toast.LENGTH_SHORT).show();
						} else if (activity.searchState == 3) {
							activity.resultList.clear();
						}
						activity.resultList.addAll(resultList);
					}
					activity.showLoading(false);
					activity.showResultCount(totalResults);
				} else if (activity.searchState == 3) {
					activity.showResultCount(0);
				} else if (activity.searchState == 1) {
					// an empty refresh shows nothing
				} else if (activity.searchState == 0) {
					Toast.makeText(activity, activity.getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// a reply that is not the expected JSON is a failed search
				onFailure(e, content);
				// The method returns here because onFailure has already ended the refresh and set
				// state 4; going on would repeat both.
				return;
			}
		}
		activity.pullRefreshGrid.onRefreshComplete();
		activity.searchState = 4;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		AppLog.log(SearchResultActivity.class.getSimpleName(), "onFailure:" + error.getMessage());
		// Only state 3 shows the full error view and sets the count label to a fixed text with a
		// count of 0. The other states keep their results.
		if (activity.searchState == 3) {
			activity.showError();
			activity.resultCount.setText("共搜索到0个作品");
		} else {
			if (activity.searchState == 1) {
				Toast.makeText(activity, activity.getResources().getString(R.string.netword_error), Toast.LENGTH_SHORT).show();
			}
			activity.showLoading(false);
		}
		activity.pullRefreshGrid.onRefreshComplete();
		activity.searchState = 4;
	}
}
