/*
 * Watches touches on LiveShowActivity's list and stores the down position on the activity. On
 * release, a near-still touch outside a CheckedTextView resets the comment input, but only while a
 * comment is checked.
 */
package com.privetix.android.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;

import com.privetix.android.adapter.VideoListAdapter;

/**
 * A tap on LiveShowActivity's list outside the comment texts leaves reply mode.
 */
class CommentListTouchListener implements View.OnTouchListener {
	final LiveShowActivity activity;

	CommentListTouchListener(LiveShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.touchDownX = event.getX();
			activity.touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - activity.touchDownX;
			float dy = event.getY() - activity.touchDownY;
			VideoListAdapter adapter = (VideoListAdapter) activity.listView.getAdapter();
			// For example, down at (100,200) and up at (105,208) gives dx 5 and dy 8, both under
			// 10, so it counts as a tap.
			if (!(v instanceof CheckedTextView) && adapter.hasCheckedComment()
					&& Math.abs(dx) < 10.0f && Math.abs(dy) < 10.0f) {
				LiveShowActivity.resetInput(activity, adapter);
			}
			break;
		}
		return false;
	}
}
