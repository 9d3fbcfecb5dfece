package com.privetix.android.adapter;

/**
 * The retry row of the comments tab was tapped.
 */
public interface RetryListener {
    /**
     * Takes no arguments; the listener reloads the list it owns.
     */
    void onRetry();
}
