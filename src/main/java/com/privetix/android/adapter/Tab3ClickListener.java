package com.privetix.android.adapter;

/**
 * The comments tab of the section row was tapped.
 */
public interface Tab3ClickListener {
    /**
     * SectionClickListener and RetryClickListener skip the call when it is unset.
     */
    void onTabClick();
}
