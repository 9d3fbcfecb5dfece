/*
 * Passes a tap on a grid cell to the adapter's item listener, if set.
 */
package com.privetix.android.adapter;

import android.view.View;

class VideoItemClickListener implements View.OnClickListener {
	final VideoGridAdapter adapter;

	VideoItemClickListener(VideoGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.itemClickListener != null) {
			Object item = v.getTag();
			// The cell's tag is passed with its index in dataList: -1 when absent, and the first
			// match when equal items repeat.
			adapter.itemClickListener.onItemClick(item, adapter.dataList.indexOf(item));
		}
	}
}
