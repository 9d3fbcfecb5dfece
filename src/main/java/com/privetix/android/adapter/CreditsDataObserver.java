package com.privetix.android.adapter;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

/**
 * Redraws an adapter when its list changes, telling the listener (if one is set) before and after
 * so the screen can keep its scroll position.
 */
class CreditsDataObserver extends DataSetObserver {
	final BaseAdapter adapter;
	ScrollEdgeListener listener;

	CreditsDataObserver(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onChanged() {
		if (listener != null)
			listener.onBeforeUpdate();
		adapter.notifyDataSetChanged();
		if (listener != null)
			listener.onAfterUpdate();
	}

	@Override
	public void onInvalidated() {
		adapter.notifyDataSetInvalidated();
	}
}
