/*
 * Sets a footer view's visibility from the radio tab's category; the net effect is that the footer
 * is visible only for category 3.
 */
package com.privetix.android.base;

import android.view.View;

import com.privetix.android.adapter.ViewVisibilityListener;

class RadioFooterVisibility implements ViewVisibilityListener {
    
    final RadioTabFragment fragment;

    RadioFooterVisibility(RadioTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void applyVisibility(View view) {
        if ((fragment.categoryId != 1) && (fragment.categoryId != 3))
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
        // The first test leaves category 1 visible, so this second check is what hides it; the
        // order of the two checks decides the result for category 1.
        if (fragment.categoryId == 1)
            view.setVisibility(View.GONE);
    }
}
