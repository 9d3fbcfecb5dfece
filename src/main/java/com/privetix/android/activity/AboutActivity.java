/*
 * Shows the about screen: the version line is filled from the app's version name, and the action
 * bar shows only a custom title bar whose back button finishes the activity.
 */
package com.privetix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.view.TitleBarView;

/**
 * About: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToRoot(View.inflate(this, R.layout.activity_about, null));
		((TextView) findViewById(R.id.tv_about_version)).setText(
				getString(R.string.about_version, AppVersionUtils.getVersionName(this)));

		TitleBarView titleBar = new TitleBarView(this);
		titleBar.setTitle(getString(R.string.about_title));
		titleBar.setIbtnbackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ActionBar actionBar = getSupportActionBar();
		// DISPLAY_SHOW_CUSTOM alone hides the default title and home, so only the custom view set
		// next is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(titleBar);
	}
}
