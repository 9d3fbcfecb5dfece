/*
 * Shows or hides a view for the radio tab by its category: category 3 hides the view, and every
 * other category shows it.
 */
package com.privetix.android.base;

import android.view.View;

import com.privetix.android.adapter.ViewVisibilityListener;

class RadioEmptyVisibility implements ViewVisibilityListener {
    
    final RadioTabFragment fragment;

    RadioEmptyVisibility(RadioTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void applyVisibility(View view) {
        if (fragment.categoryId == 3)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }
}
