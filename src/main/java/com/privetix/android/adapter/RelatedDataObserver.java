package com.privetix.android.adapter;

import android.database.DataSetObserver;

/**
 * Redraws the rows whenever one of the adapter's lists changes.
 */
class RelatedDataObserver extends DataSetObserver {
    final RelatedVideoAdapter adapter;

    RelatedDataObserver(RelatedVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }
}
