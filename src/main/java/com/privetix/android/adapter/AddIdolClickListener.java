package com.privetix.android.adapter;

import android.view.View;

/**
 * The follow button of the uploader was tapped.
 */
public interface AddIdolClickListener {
    /**
     * Called with the tapped view; implementations decide what the follow does.
     */
    void onAddIdolClick(View v);
}
