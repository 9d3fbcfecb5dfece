/*
 * During load-more (loadMode 0), saves the grid's instance state before each adapter update and
 * restores it afterward, so the scroll position survives the appended items.
 */
package com.privetix.android.base;

import com.privetix.android.adapter.ScrollEdgeListener;

class RadioScrollListener implements ScrollEdgeListener {
    
    final RadioTabFragment fragment;

    RadioScrollListener(RadioTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBeforeUpdate() {
        if (fragment.loadMode == 0)
            fragment.saveScrollState();
    }

    @Override
    public void onAfterUpdate() {
        if (fragment.loadMode == 0)
            fragment.restoreScrollState();
    }
}
