/*
 * Forwards a follow tap on the second detail screen. The tapped view is stored in pendingView
 * before onSubscribeClick runs, and the tap is counted as an analytics event.
 */
package com.privetix.android.activity;

import android.view.View;

import com.privetix.android.adapter.AddIdolClickListener;
import com.umeng.analytics.MobclickAgent;

class IdolClickHandler implements AddIdolClickListener {
    final VideoDetailActivity2 activity;

    IdolClickHandler(VideoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAddIdolClick(View view) {
        activity.pendingView = view;
        activity.onSubscribeClick(view);
        MobclickAgent.onEvent(activity, "add_idol_btn_click_count");
    }
}
