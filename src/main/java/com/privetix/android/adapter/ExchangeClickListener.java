/*
 * Listens on both buttons of the exchange confirm dialog for one prize. The dialog is dismissed
 * before anything else, so only btn_exchange goes on to adapter.requestExchange.
 */
package com.privetix.android.adapter;

import android.app.Dialog;
import android.view.View;

import com.privetix.android.R;
import com.privetix.android.entity.MerchandiseInfo;

/**
 * The confirm dialog's buttons: both close it; "exchange" then sends the exchange request.
 */
class ExchangeClickListener implements View.OnClickListener {
	final CreditsAwardAdapter adapter;
	final Dialog dialog;
	final MerchandiseInfo info;

	ExchangeClickListener(CreditsAwardAdapter adapter, Dialog dialog, MerchandiseInfo info) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (v.getId() == R.id.btn_exchange) {
			adapter.requestExchange(info);
		}
	}
}
