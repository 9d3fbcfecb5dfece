package com.privetix.android.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.privetix.android.adapter.CommentAdapter;

/**
 * A tap on the comment list below its rows leaves reply mode.
 */
class LiveShowCommentListTouchListener implements View.OnTouchListener {
	final LiveShowActivity2 activity;

	LiveShowCommentListTouchListener(LiveShowActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is kept on the activity so that the up event can measure how far the
			// finger moved.
			activity.touchDownX = event.getX();
			activity.touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A tap must stay under 10 px on both axes. For example, dx 6 and dy -4 cancels the
			// reply, but dx 12 does not.
			float dx = event.getX() - activity.touchDownX;
			float dy = event.getY() - activity.touchDownY;
			// This assumes the list's adapter is a CommentAdapter; any other adapter makes the
			// cast throw.
			CommentAdapter adapter = (CommentAdapter) activity.listView.getAdapter();
			// A row tap is the item click's; a tap (barely moved) elsewhere cancels the reply.
			if (adapter.hasCheckedComment()
					&& activity.listView.pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION
					&& Math.abs(dx) < 10.0f && Math.abs(dy) < 10.0f) {
				activity.resetCommentInput();
			}
			break;
		}
		// The event is not consumed, so scroll and click still work.
		return false;
	}
}
