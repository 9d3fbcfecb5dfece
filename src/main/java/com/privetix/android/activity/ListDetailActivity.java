package com.privetix.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.view.TitleBarView;

/**
 * 列表项详情：标题栏显示 "title"，正文显示该项的 "id"
 */
public class ListDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBarView titleBar = new TitleBarView(this);
		titleBar.setTitle(getIntent().getStringExtra("title"));
		titleBar.setIbtnbackClickListener(new BackClickListener(this));
		ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(titleBar);

		TextView idView = new TextView(this);
		idView.setText(getIntent().getStringExtra("id"));
		addToRoot(idView);
	}
}
