/*
 * Handles the loader's replies for a HeroFragment. Success and failure both mark the
 * pull-to-refresh widget complete and reset loadMode to 4.
 */
package com.privetix.android.listing;

import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;

import org.apache.http.Header;

class HeroRequestCallback implements com.privetix.android.net.HttpResultCallback {
	
	final HeroFragment fragment;
	
	HeroRequestCallback(HeroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {

		// The body is parsed only for a non-empty reply while the fragment is attached. This
		// happens before the reset, so handleResponse still sees this request's mode.
		if(fragment.isAdded() && content != null && !"".equals(content)){
			fragment.handleResponse(content);
		}
		
		fragment.refreshView.onRefreshComplete();
		fragment.loadMode = 4;
		
	}

	@Override
	public void onFailure(Throwable error, String content) {

		AppLog.log("HeroFragment", "onFailure:" + error.getMessage());
		if (fragment.isAdded()) {
			
			// On failure, a first load shows the error view and a refresh shows a network-error
			// toast. These changes happen only while the fragment is attached.
			if (fragment.loadMode == 3) {
				fragment.showErrorState();
			} else {
				if (fragment.loadMode == 1) {
					Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.netword_error), Toast.LENGTH_SHORT).show();
				}

				fragment.showLoadingState(false);

			}
		}

		fragment.refreshView.onRefreshComplete();
		fragment.loadMode = 4;
		
	}
	
};
