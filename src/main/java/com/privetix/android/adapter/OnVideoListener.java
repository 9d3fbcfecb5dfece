package com.privetix.android.adapter;

/**
 * Told when the player row's full-screen button is tapped.
 */
public interface OnVideoListener {
    /**
     * Takes no arguments, so the listener must know which player goes full screen.
     */
    void onFullScreen();
}
