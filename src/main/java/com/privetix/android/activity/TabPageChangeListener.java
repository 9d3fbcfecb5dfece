/*
 * Syncs the radio tabs and the sliding menu when the pager settles on a page. It records the page,
 * clicks the matching radio button, and sets the menu's touch mode and ad state the same way a tab
 * change does.
 */
package com.privetix.android.activity;

import android.util.Log;
import android.widget.RadioButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final MainActivity_RadioTab activity;

	TabPageChangeListener(MainActivity_RadioTab activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Log.e("spy", "onPageScrollStateChanged");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Log.v("spy", "onPageSelected");
		activity.currentPage = position;
		// The null and count checks skip the click when the group is missing or has fewer buttons
		// than pages, for example page 4 with four buttons.
		if (activity.mRadioGroup != null && activity.mRadioGroup.getChildCount() > position) {
			((RadioButton) activity.mRadioGroup.getChildAt(position)).performClick();
		}
		if (position == 0) {
			MainActivity_RadioTab.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 开启侧拉菜单
			activity.hideAd();
		} else {
			MainActivity_RadioTab.slidingMenu.setTouchModeAbove(2); // 关闭侧拉菜单
			activity.updateAdVisibility();
		}
	}

}
