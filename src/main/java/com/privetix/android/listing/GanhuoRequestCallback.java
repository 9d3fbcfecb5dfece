/*
 * Receives the loader's replies for a GanhuoFragment. Both success and failure end with the
 * pull-to-refresh widget marked complete and loadMode set back to 4.
 */
package com.privetix.android.listing;

import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;

import org.apache.http.Header;

class GanhuoRequestCallback implements com.privetix.android.net.HttpResultCallback {
	final GanhuoFragment fragment;

	GanhuoRequestCallback(GanhuoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		AppLog.log("GanhuoFragment", content);
		// Parsing is skipped when the fragment is detached or the body is null or empty.
		// handleResponse runs before the reset to 4, so it still sees this request's mode.
		if(fragment.isAdded() && content != null && !"".equals(content)){
			fragment.handleResponse(content);
		}
		
		fragment.refreshView.onRefreshComplete();
		fragment.loadMode = 4;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		AppLog.log("GanhuoFragment", "onFailure:" + error.getMessage());
		if (fragment.isAdded()) {
			// A failed first load shows the error view, and a failed refresh also shows a
			// network-error toast.
			if (fragment.loadMode == 3) {
				fragment.showErrorState();
			} else {
				if (fragment.loadMode == 1) {
					Toast.makeText(
							fragment.getActivity(),
							fragment.getResources().getString(
									R.string.netword_error),
							Toast.LENGTH_SHORT).show();
				}
				fragment.showLoadingState(false);
			}
		}
		fragment.refreshView.onRefreshComplete();
		fragment.loadMode = 4;
	}
};
