/*
 * Hands a long press on a grid cell to the adapter's playVideo with the pressed view.
 */
package com.privetix.android.adapter;

import android.view.View;

/** 长按格子：交给系统里的播放器播放 */
class VideoLongClickListener implements View.OnLongClickListener {
	final VideoGridAdapter adapter;

	VideoLongClickListener(VideoGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.playVideo(v);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
