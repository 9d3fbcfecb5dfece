/*
 * Writes the radio tab's grid state to the log: the grid's first shown position as an error-level
 * entry and the size of the video list as an info entry.
 */
package com.privetix.android.base;

import android.util.Log;

import com.privetix.android.listener.GridStateLogger;

class RadioItemClickListener implements GridStateLogger {
    final RadioTabFragment fragment;

    RadioItemClickListener(RadioTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void logState() {
        Log.e("NewBaseFragment_RadioTab", "mStaggeredGridView.getFirstPosition() == "
                + fragment.gridView.getFirstPosition());
        Log.i("NewBaseFragment_RadioTab", "mVideoList.size() == " + fragment.videoList.size());
    }
}
