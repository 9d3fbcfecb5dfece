/*
 * Signs the user out when the dialog's confirm button is clicked. It clears cookies, marks the app
 * logged out and not on first launch, and clears the account preferences. It then refreshes the
 * MenuFragment's login display, shows a toast and dismisses the dialog.
 */
package com.privetix.android.listing;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.CookieUtil;

class ExitConfirmListener implements View.OnClickListener {
	final MenuFragment fragment;
	final Dialog dialog;

	ExitConfirmListener(MenuFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		CookieUtil.clearCookies(fragment.getActivity());
		PrivetixApplication.setLoggedIn(false);
		PrivetixApplication.firstLaunch = false;
		fragment.clearAccountPrefs(fragment.getActivity());
		fragment.updateLoginState();
		Toast.makeText(fragment.getActivity(), R.string.exit_succeed, Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}
}
