package com.privetix.android.adapter;

/**
 * The related-videos tab of the section row was tapped (the list may come from the cache).
 */
public interface Tab1ClickListener {
    /**
     * Takes no arguments; the listener fills the related list itself.
     */
    void onTabClick();
}
