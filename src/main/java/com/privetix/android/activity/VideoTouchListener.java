/*
 * Applies the same tap-to-cancel logic on the second detail screen. The down point is kept in
 * lastX and lastY. An up within 10 pixels on both axes, not on a CheckedTextView, calls
 * resetCommentInput while the RelatedVideoAdapter has a checked item.
 */
package com.privetix.android.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;

import com.privetix.android.adapter.RelatedVideoAdapter;

class VideoTouchListener implements View.OnTouchListener {
    final VideoDetailActivity2 activity;

    VideoTouchListener(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_UP compares against the last stored down point, so this must be recorded
                // first.
                activity.lastX = event.getX();
                activity.lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float ux = event.getX();
                float uy = event.getY();
                float dx = ux - activity.lastX;
                float dy = uy - activity.lastY;
                RelatedVideoAdapter adapter = (RelatedVideoAdapter) activity.listView.getAdapter();
                if (!(v instanceof CheckedTextView)) {
                    if (adapter.hasCheckedItem()) {
                        // a tap (barely moved) outside the comment items
                        if (Math.abs(dx) < 10.0f && Math.abs(dy) < 10.0f) {
                            activity.resetCommentInput();
                        }
                    }
                }
                break;
        }
        // Returning false keeps the event flowing to the view's own handling.
        return false;
    }
}
