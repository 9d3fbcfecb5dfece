package com.privetix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

/**
 * A list item: opens its screen with the item as the named extra.
 */
class ItemScreenClickListener implements View.OnClickListener {
	final Class screen;
	final String extraName;
	/**
	 * The item is fixed at construction; a row showing another item needs a new listener.
	 */
	final Parcelable item;

	ItemScreenClickListener(Class screen, String extraName, Parcelable item) {
		this.screen = screen;
		this.extraName = extraName;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		Intent intent = new Intent(context, screen);
		// The screen must read the item under extraName.
		intent.putExtra(extraName, item);
		context.startActivity(intent);
	}
}
