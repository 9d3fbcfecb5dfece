/*
 * Switches RelatedVideoAdapter's tabMode and redraws before calling the tab's listener. Retry is
 * routed by tab: mode 3 retries the comments, and any other mode retries the related videos.
 * Listeners are called without null checks, so each must be set before a row can be tapped.
 */
package com.privetix.android.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import com.privetix.android.R;

/**
 * Taps inside RelatedVideoAdapter's rows: the tabs, the retry button, the follow button and a
 * comment (checked for a reply, or unchecked when it already was).
 */
class RelatedRowClickListener implements View.OnClickListener {
    final RelatedVideoAdapter adapter;
    final int position;

    RelatedRowClickListener(RelatedVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_tab1:
            adapter.tabMode = 1;
            adapter.notifyDataSetChanged();
            adapter.tabOneClickListener.onTabClick();
            break;
        case R.id.tv_tab2:
            adapter.tabMode = 2;
            adapter.notifyDataSetChanged();
            adapter.assetRelativeRequestListener.onTabClick();
            break;
        case R.id.tv_tab3:
            adapter.tabMode = 3;
            adapter.notifyDataSetChanged();
            adapter.tabThreeClickListener.onTabClick();
            break;
        case R.id.btn_retry:
            if (adapter.tabMode == 3) {
                adapter.retryLoadListener.onRetry();
            } else {
                adapter.relativeVideoRequestListener.onRetry();
            }
            break;
        case R.id.btn_add_idol:
            adapter.idolClickListener.onAddIdolClick(v);
            break;
        case R.id.tv_comment_content:
            // Tapping the checked comment again clears checkedPosition to -1, and tapping another
            // moves it there. For example, with 4 checked, a tap on 4 gives -1 and a tap on 6
            // gives 6.
            adapter.checkedPosition = adapter.checkedPosition == position ? -1 : position;
            ((CheckedTextView) v).setChecked(adapter.checkedPosition == position);
            adapter.replyItemClickListener.onItemClick((CheckedTextView) v, position);
            break;
        }
    }
}
