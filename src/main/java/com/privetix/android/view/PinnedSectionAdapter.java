package com.privetix.android.view;

import android.widget.ListAdapter;

/**
 * An adapter whose rows of some view types stay pinned to the top of a PinnedSectionListView.
 */
public interface PinnedSectionAdapter extends ListAdapter {
    /**
     * Called with getItemViewType values; true marks rows of that type as sections.
     */
    boolean isPinnedViewType(int viewType);
}
