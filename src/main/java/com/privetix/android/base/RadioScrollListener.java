package com.privetix.android.base;

import com.privetix.android.adapter.LoadMoreListener;

class RadioScrollListener implements LoadMoreListener {
    
    final RadioTabFragment fragment;

    RadioScrollListener(RadioTabFragment radiotabfragment) {
        fragment = radiotabfragment;
    }

    @Override
    public void onScrollUp() {
        if (fragment.loadMode == 0)
            fragment.saveScrollState();
    }

    @Override
    public void onScrollDown() {
        if (fragment.loadMode == 0)
            fragment.restoreScrollState();
    }
}
