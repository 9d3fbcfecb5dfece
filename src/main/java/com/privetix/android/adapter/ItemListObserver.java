package com.privetix.android.adapter;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

/**
 * The list adapters' observer of their ItemLists: redraws the adapter on every change of a list,
 * telling the listener (if one is set) before and after so the screen can keep its scroll position.
 */
class ItemListObserver extends DataSetObserver {
	final BaseAdapter adapter;
	ScrollEdgeListener listener;

	ItemListObserver(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onChanged() {
		if (listener != null)
			listener.onBeforeUpdate();
		// The listener runs on both sides of the redraw so the screen can save and restore its
		// scroll position.
		adapter.notifyDataSetChanged();
		if (listener != null)
			listener.onAfterUpdate();
	}
}
