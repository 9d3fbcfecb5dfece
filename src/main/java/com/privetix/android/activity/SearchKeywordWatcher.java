/*
 * Shows the search box's clear icon while its text is non-empty and removes it when the box is
 * empty.
 */
package com.privetix.android.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索框的清除图标：有文字时显示，为空时隐藏
 */
class SearchKeywordWatcher implements TextWatcher {
	final View clearIcon;

	SearchKeywordWatcher(View clearIcon) {
		this.clearIcon = clearIcon;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// GONE frees the icon's space; this runs after every edit, including text set from code.
		clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
