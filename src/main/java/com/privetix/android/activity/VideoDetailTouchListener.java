/*
 * Touch listener for the detail screen that treats a short tap away from comment rows as
 * cancelling reply mode. ACTION_DOWN stores the point in downX and downY. ACTION_UP measures how
 * far the touch moved and calls resetCommentInput when a comment is checked.
 */
package com.privetix.android.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;

import com.privetix.android.adapter.VideoDetailAdapter;

class VideoDetailTouchListener implements View.OnTouchListener {
    final VideoDetailActivity activity;

    VideoDetailTouchListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.downX = event.getX();
                activity.downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float ux = event.getX();
                float uy = event.getY();
                float dx = ux - activity.downX;
                float dy = uy - activity.downY;
                VideoDetailAdapter adapter = (VideoDetailAdapter) activity.listView.getAdapter();
                // Touches on a CheckedTextView are left to the row's own toggle.
                if (!(v instanceof CheckedTextView)) {
                    if (adapter.hasCheckedComment()) {
                        // a tap (barely moved) outside the comment items
                        if (Math.abs(dx) < 10.0f && Math.abs(dy) < 10.0f) {
                            activity.resetCommentInput(adapter);
                        }
                    }
                }
                break;
        }
        // Returning false lets the view handle the touch as usual, including scrolling.
        return false;
    }
}
