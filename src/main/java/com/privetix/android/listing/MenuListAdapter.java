/*
 * Turns each ChoutiInfo item into a slidingmenu_list_item row that shows only the item's title.
 */
package com.privetix.android.listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.entity.ChoutiInfo;

/**
 * The sliding menu's rows from the config: one title per row.
 */
class MenuListAdapter extends ArrayAdapter<ChoutiInfo> {
	final MenuFragment fragment;

	MenuListAdapter(MenuFragment fragment, Context context) {
		// Resource 0 is never inflated, because getView below inflates its own layout instead of
		// using ArrayAdapter's.
		super(context, 0);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as it is, and only its title text is set again.
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(R.layout.slidingmenu_list_item, parent, false);
		((TextView) view.findViewById(R.id.tv_menu_title)).setText(getItem(position).title);
		return view;
	}
}
