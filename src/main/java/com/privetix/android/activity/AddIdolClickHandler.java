/*
 * Forwards a follow tap from the detail list to the screen. It stores the tapped view in
 * footerView, runs onFollowClick and counts the tap as an analytics event.
 */
package com.privetix.android.activity;

import android.view.View;

import com.privetix.android.adapter.AddIdolClickListener;
import com.umeng.analytics.MobclickAgent;

class AddIdolClickHandler implements AddIdolClickListener {
    final VideoDetailActivity activity;

    AddIdolClickHandler(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddIdolClick(View v) {
        activity.footerView = v;
        activity.onFollowClick(v);
        MobclickAgent.onEvent(activity, "add_idol_btn_click_count");
    }
}
