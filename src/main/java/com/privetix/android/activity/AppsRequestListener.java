/*
 * Handles the reply to the app-list request and branches on the activity's loadState to choose
 * whether the list is replaced, appended to or left alone, and which message to show. A non-empty
 * apps array replaces the focus items, merges the parsed apps into dataModel and rebinds the
 * adapter. An empty array instead shows the full error view, a refresh-failed toast or a
 * no-more-data toast, depending on the state. Both callbacks end the pull animation and set
 * loadState to 4.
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

class AppsRequestListener implements DataListener {
	final RecommendInstallActivity activity;

	AppsRequestListener(RecommendInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		if (content != null && !"".equals(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// isNull is checked first because getJSONArray throws on a missing or null key, so
				// an absent array becomes null instead of aborting the parse.
				JSONArray apps = jsonObject.isNull("apps") ? null : jsonObject.getJSONArray("apps");
				JSONArray focus = jsonObject.isNull("focus") ? null : jsonObject.getJSONArray("focus");
				if (apps != null && apps.length() > 0) {
					// itemList is replaced from focus on every reply with apps, including
					// load-more replies, and focus may be null here.
					activity.itemList = activity.parseFocusList(focus);
					ArrayList resultList = activity.parseAppsList(apps);
					if (resultList != null && resultList.size() > 0) {
						// States 1 (pull-down) and 3 drop the old rows, and state 0 (pull-up)
						// appends. Example: with 20 rows shown and a reply of 10 apps, pull-up
						// gives 30 rows and pull-down gives 10.
						if (activity.loadState == 1) {
							activity.dataModel.clear();
							Toast.makeText(activity, activity.getResources().getString(R.string.refresh_success), Toast.LENGTH_SHORT).show();
						} else if (activity.loadState == 3) {
							activity.dataModel.clear();
						}
						activity.dataModel.addAll(resultList);
					}
					activity.bindAdapter();
					activity.updateLoadingState(false);
				} else {
					if (activity.loadState == 3) {
						activity.showError();
					} else if (activity.loadState == 1) {
						activity.updateLoadingState(false);
						Toast.makeText(activity, activity.getResources().getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
					} else if (activity.loadState == 0) {
						Toast.makeText(activity, activity.getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Also runs for empty content and after a JSON parse error, so the pull indicator is
		// released on those paths too.
		activity.pullGridView.onRefreshComplete();
		activity.loadState = 4;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		AppLog.log(RecommendInstallActivity.class.getSimpleName(), "onFailure:" + error.getMessage());
		// Only state 3 gets the full error view; the other states keep their rows and only stop
		// the loading indicator.
		if (activity.loadState == 3) {
			activity.showError();
		} else {
			if (activity.loadState == 1) {
				Toast.makeText(activity, activity.getResources().getString(R.string.netword_error), Toast.LENGTH_SHORT).show();
			}
			activity.updateLoadingState(false);
		}
		activity.pullGridView.onRefreshComplete();
		activity.loadState = 4;
	}
}
