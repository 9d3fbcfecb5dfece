/*
 * Holds the prize of one cell and, on a tap, hands it to CreditsAwardAdapter.exchange.
 */
package com.privetix.android.adapter;

import android.view.View;

import com.privetix.android.entity.MerchandiseInfo;

/**
 * A prize's exchange button.
 */
class MerchandiseClickListener implements View.OnClickListener {
	final CreditsAwardAdapter adapter;
	final MerchandiseInfo info;

	MerchandiseClickListener(CreditsAwardAdapter adapter, MerchandiseInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		adapter.exchange(info);
	}
}
