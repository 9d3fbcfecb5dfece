/*
 * Inflates the title bar layout into itself and keeps its root, back button and title view, which
 * the setters change: title text, back click handling and background colour.
 */
package com.privetix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetix.android.R;

/**
 * The screens' ActionBar custom view: a back button and a title.
 */
public class TitleBarView extends LinearLayout {

	View root;
	Button backButton;
	TextView titleView;

	public TitleBarView(Context context) {
		super(context);
		init(context);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Passing this as parent with attachToRoot true makes the findViewById calls below search
		// the inflated children.
		LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
		root = findViewById(R.id.title_bar_root);
		backButton = (Button) findViewById(R.id.title_bar_back);
		titleView = (TextView) findViewById(R.id.title_bar_title);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setIbtnbackClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	// The version-3 screens (points, complaint) use their own bar colour.
	public void setVersion(String version) {
		// Any version other than "3", null included, gets the default colour, since equals is
		// called on the literal.
		root.setBackgroundResource("3".equals(version) ? R.color.title_bar_bg_v3 : R.color.title_bar_bg);
	}

	public boolean performBackClick() {
		// performClick returns true only when a click listener was set and ran, so callers learn
		// whether a back action exists.
		return backButton.performClick();
	}
}
