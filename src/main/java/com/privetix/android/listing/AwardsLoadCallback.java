/*
 * Parses a prize page reply into MerchandiseInfo objects and updates AwardsFragment's shared
 * fields. state decides whether the page replaces or extends dataList, and currentPage tracks the
 * last page loaded. Both success and failure end in endLoad, which stops the refresh indicator and
 * sets state to 4.
 */
package com.privetix.android.listing;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.privetix.android.R;
import com.privetix.android.entity.MerchandiseInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of prizes ("items"): a first load or refresh replaces the list, a next page is
 * appended and becomes the current page; an empty page or a failure goes to the state view.
 */
class AwardsLoadCallback extends AsyncHttpResponseHandler {
	final AwardsFragment fragment;

	AwardsLoadCallback(AwardsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		super.onSuccess(statusCode, headers, content);
		Log.i("AdwardsFragment", "content == " + content);
		ArrayList list = new ArrayList();
		try {
			JSONArray items = new JSONObject(content).optJSONArray("items");
			// A missing "items" array gives an empty list; a bad entry stops parsing and keeps the
			// prizes read before it.
			for (int i = 0; items != null && i < items.length(); i++) {
				list.add(new MerchandiseInfo(items.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (list.size() > 0) {
			// Example: loading more with currentPage 2 makes it 3; a first load or a refresh sets
			// it to 0 and clears the old list first.
			if (fragment.state == fragment.stateLoadingMore) {
				fragment.currentPage++;
			} else {
				fragment.currentPage = 0;
				fragment.dataList.clear();
				if (fragment.state == fragment.stateRefreshing)
					Toast.makeText(fragment.activity, R.string.refresh_success, Toast.LENGTH_SHORT).show();
			}
			fragment.dataList.addAll(list);
			fragment.setupAdapter();
		} else {
			// An empty page leaves dataList and currentPage as they were.
			fragment.showStateView();
		}
		endLoad();
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		fragment.showStateView();
		endLoad();
	}

	private void endLoad() {
		fragment.refreshView.onRefreshComplete();
		fragment.state = 4;
	}
}
