/*
 * Dispatches by the tapped view. The retry button's id picks the comment or related retry callback
 * by the adapter's tabMode. A CheckedTextView edits the adapter's checkedComments. Any other view
 * is taken as a video row whose tag holds a VideoInfo.
 */
package com.privetix.android.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import com.privetix.android.R;
import com.privetix.android.entity.VideoInfo;

/**
 * Taps on VideoDetailAdapter's rows below the tabs: a comment toggles reply mode, a related video
 * switches the screen to it, the retry button asks for the open tab's list again.
 */
class DetailRowClickListener implements View.OnClickListener {
    final VideoDetailAdapter adapter;
    final int position;

    DetailRowClickListener(VideoDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_retry) {
            // tabMode 3 is the comment tab, as DetailTabClickListener sets it; any other mode
            // retries the related list.
            if (this.adapter.tabMode == 3) {
                if (this.adapter.commentRetryListener != null) {
                    this.adapter.commentRetryListener.onRetry();
                }
            } else if (this.adapter.relatedRetryListener != null) {
                this.adapter.relatedRetryListener.onTabClick();
            }
        } else if (v instanceof CheckedTextView) {
            CheckedTextView textView = (CheckedTextView) v;
            textView.toggle();
            if (textView.isChecked()) {
                // Clearing first keeps at most one comment checked, so checking a second row
                // unchecks the first on the redraw.
                this.adapter.checkedComments.clear();
                this.adapter.checkedComments.put(this.position, true);
            } else {
                this.adapter.clearCheckedComment();
            }
            this.adapter.notifyDataSetChanged();
            if (this.adapter.commentListener != null) {
                this.adapter.commentListener.onItemClick(textView, this.position);
            }
        } else {
            // The cast fails if the tapped view's tag is not a VideoInfo.
            this.adapter.changeVideo((VideoInfo) v.getTag());
        }
    }
}
