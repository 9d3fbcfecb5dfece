/*
 * Carries a prize cell's picture and exchange button together with the CreditsAwardAdapter that
 * owns the cell.
 */
package com.privetix.android.adapter;

import android.widget.Button;
import android.widget.ImageView;

/**
 * The views of one prize cell.
 */
class MerchandiseViewHolder {
	final CreditsAwardAdapter adapter;
	ImageView picView;
	Button exchangeButton;

	MerchandiseViewHolder(CreditsAwardAdapter adapter) {
		this.adapter = adapter;
	}
}
