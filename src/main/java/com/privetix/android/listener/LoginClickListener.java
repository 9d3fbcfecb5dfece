/*
 * Starts LoginActivity from the stored context on every click, whichever view was clicked.
 */
package com.privetix.android.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privetix.android.activity.LoginActivity;

/**
 * Opens the login screen.
 */
public class LoginClickListener implements View.OnClickListener {
	final Context context;

	public LoginClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, LoginActivity.class));
	}
}
