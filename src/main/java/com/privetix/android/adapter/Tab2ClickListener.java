package com.privetix.android.adapter;

/**
 * The related list is asked for again (the retry row of the related tab).
 */
public interface Tab2ClickListener {
    /**
     * Also called when RelatedVideoAdapter's second tab is tapped.
     */
    void onTabClick();
}
