/*
 * Handles a tap on a star's follow control. When the user is logged in and both userInfo and
 * userExtraInfo are present, it asks the adapter to subscribe to the star's bid and name. In every
 * other case it opens LoginActivity with the adapter's context.
 */
package com.privetix.android.adapter;

import android.content.Intent;
import android.view.View;

import com.privetix.android.activity.LoginActivity;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.entity.StarInfo;

class StarFollowClickListener implements View.OnClickListener {
	final StarGridAdapter adapter;
	
	final StarInfo star;
	
	StarFollowClickListener(StarGridAdapter adapter,StarInfo star){
		this.adapter = adapter;
		this.star = star;
	}

	@Override
	public void onClick(View v) {
		if (PrivetixApplication.isLoggedIn()) {
			if (PrivetixApplication.userInfo != null && PrivetixApplication.userExtraInfo != null) {
				adapter.subscribeStar(adapter.context,
						star.getBid(), star.getName());
			} else {
				Intent intent = new Intent( adapter.context, LoginActivity.class );
				adapter.context.startActivity(intent);
			}
		} else {
			Intent intent = new Intent( adapter.context, LoginActivity.class );
			adapter.context.startActivity(intent);
		}
	}

}
