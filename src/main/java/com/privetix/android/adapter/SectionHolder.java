package com.privetix.android.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of VideoListAdapter's section row: its single comment tab.
 */
class SectionHolder {
    /**
     * The adapter the section row belongs to, fixed at construction.
     */
    final VideoListAdapter adapter;
    RelativeLayout tabLayout;
    TextView tabTextView;
    ImageView selectedIconView;

    SectionHolder(VideoListAdapter adapter) {
        this.adapter = adapter;
    }
}
