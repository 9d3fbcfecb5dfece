/*
 * Handles the two buttons of a dialog shown from MainActivity_RadioTab: cancel only dismisses it,
 * while OK dismisses it and then opens CreditsTaskActivity.
 */
package com.privetix.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.privetix.android.R;

class DialogClickListener implements View.OnClickListener {
	final MainActivity_RadioTab activity;
	final Dialog dialog;
	
	DialogClickListener(MainActivity_RadioTab activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Any other view id matches neither case and does nothing.
		switch (v.getId()) {
		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		case R.id.btn_ok:
			dialog.dismiss();
			activity.startActivity(new Intent(activity, CreditsTaskActivity.class));
			break;
		}
	}

}
