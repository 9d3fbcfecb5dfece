/*
 * A timer task that only sets the radio tab's needsReload flag; it runs on the timer's thread, not
 * on the UI thread.
 */
package com.privetix.android.base;

import java.util.TimerTask;

class RadioReloadTask extends TimerTask {
    final RadioTabFragment fragment;

    RadioReloadTask(RadioTabFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.needsReload = true;
    }
}
