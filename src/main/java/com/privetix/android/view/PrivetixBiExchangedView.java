/*
 * Compound view showing a name header and a content text for an exchanged item. The constructor
 * inflates its layout into this view, binds the two text views and colours the header by app id.
 * setName and setContent ignore null, so the view keeps its current text.
 */
package com.privetix.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;

public class PrivetixBiExchangedView extends LinearLayout {
	Context context;
	TextView nameView;
	TextView contentView;

	public PrivetixBiExchangedView(Context context) {
		super(context);
		init (context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.aipaibi_exchanged_view, this, true);
		bindViews ();
		applyTheme();
	}

	private void bindViews() {
		nameView = (TextView)findViewById(R.id.tv_aipaibi_name);
		contentView = (TextView)findViewById(R.id.tv_text);
	}

	/**
	 * Only app ids 1, 4, 5, 16 and 24 change the header background, with the same values
	 * DianJuanView uses; any other id keeps the layout's background.
	 */
	public void applyTheme() {
		if ("1".equals(PrivetixApplication.appId)) {
			nameView.setBackgroundColor(0xFF9F290A);
		} else if ("4".equals(PrivetixApplication.appId)) {
			nameView.setBackgroundColor(0xFFC39E18);
		} else if ("5".equals(PrivetixApplication.appId)) {
			nameView.setBackgroundColor(0xFF033681);
		} else if ("16".equals(PrivetixApplication.appId)) {
			nameView.setBackgroundColor(0xFFC39E18);
		} else if ("24".equals(PrivetixApplication.appId)) {
			nameView.setBackgroundColor(0xFF29B6F6);
		}
	}

	public void setContent(String content) {
		if (content != null) {
			contentView.setText(content);
		}
	}

	public void setName(String name) {
		if (name != null) {
			nameView.setText(name);
		}
	}

}
