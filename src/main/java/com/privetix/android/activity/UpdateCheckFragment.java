package com.privetix.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

public class UpdateCheckFragment extends SherlockFragment {
	net.hockeyapp.android.m updateManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps updateManager across configuration changes.
		setRetainInstance(true);
		// A fresh start checks for updates; a restored state holds false, so the check is skipped.
		boolean check = savedInstanceState != null ? savedInstanceState.getBoolean("showFlag")
				: true;
		// Check for updates unless a check was already done before this instance was restored
		if (check && isAdded()) {
			updateManager = new net.hockeyapp.android.m(getActivity().getApplicationContext(), "https://update.gamesite.example/",
					null);
			updateManager.a(new UpdateListener(this));
			updateManager.a(getActivity());
			updateManager.a();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Remember that checks have been performed already, so we can hinder
		// further auto-checking on e.g. orientation change
		outState.putBoolean("showFlag", false);
	}
}
