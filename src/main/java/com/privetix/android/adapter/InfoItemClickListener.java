package com.privetix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privetix.android.activity.InfomationDetailActivity;

/**
 * A line of the channel's information list: opens the information page.
 */
class InfoItemClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		// No extra is passed, so every line opens the same information screen.
		context.startActivity(new Intent(context, InfomationDetailActivity.class));
	}
}
