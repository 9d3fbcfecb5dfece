/*
 * Delivers PageLoader results to StarFragment. On success, non-empty content is parsed only while
 * the fragment is attached. On failure, a first load shows the error view and a refresh shows a
 * toast. Both paths end the pull gesture and only then set loadState to 4, after parsing has read
 * it. That idle state is what lets a later visible hint start a refresh.
 */
package com.privetix.android.listing;

import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;
import com.privetix.android.net.HttpResultCallback;

import org.apache.http.Header;

class StarResponseHandler implements HttpResultCallback {
	final StarFragment fragment;

	StarResponseHandler(StarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		AppLog.log("StarFragment", content);
		if (fragment.isAdded() && content != null && !"".equals(content))
			fragment.parseResponse(content);
		fragment.refreshLayout.onRefreshComplete();
		fragment.loadState = 4;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		AppLog.log("StarFragment", "onFailure:" + error.getMessage());
		if (fragment.isAdded()) {
			if (fragment.loadState == 3) {
				fragment.showErrorState();
			} else {
				if (fragment.loadState == 1)
					Toast.makeText(
							fragment.getActivity(),
							fragment.getResources().getString(
									R.string.netword_error),
							Toast.LENGTH_SHORT).show();
				fragment.setLoadingVisible(false);
			}
		}
		fragment.refreshLayout.onRefreshComplete();
		fragment.loadState = 4;
	}
}
