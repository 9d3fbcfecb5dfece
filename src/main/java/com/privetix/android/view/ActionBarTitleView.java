package com.privetix.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.privetix.android.R;

/**
 * The main screen's ActionBar custom view: menu, the app's name, search, history and the points
 * entry (the tab fragments bind the buttons).
 */
public class ActionBarTitleView extends LinearLayout {

	public ActionBarTitleView(Context context) {
		super(context);
		// Attached to this view, so its findViewById finds the buttons.
		LayoutInflater.from(context).inflate(R.layout.actionbar_title_view, this, true);
	}

	// The bar spans the screen.
	public void setScreenWidth(int width) {
		setMinimumWidth(width);
	}
}
