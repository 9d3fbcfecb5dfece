/*
 * Keeps the tab bar, pager and sliding menu in step when a radio tab is checked. It slides the
 * indicator from its last left edge to the checked button, switches the pager page and scrolls the
 * tab strip. Tab 0 lets the sliding menu be swiped open and hides the ad; other tabs change the
 * menu's touch mode and update ad visibility.
 */
package com.privetix.android.activity;

import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity_RadioTab activity;
	
	TabCheckedChangeListener(MainActivity_RadioTab activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.d("spy", "onCheckedChanged");
		// checkedId is used both as a child index and as a page index, so button ids must equal
		// their positions in the group.
		activity.currentPage = checkedId;
		if (activity.mRadioGroup.getChildAt(checkedId) != null) {
			TranslateAnimation animation = new TranslateAnimation(activity.indicatorLeft, ((RadioButton) activity.mRadioGroup
					.getChildAt(checkedId)).getLeft(), 0f, 0f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true);
			activity.mIvNavIndicator.startAnimation(animation); // 启动动画
			activity.pager.setCurrentItem(checkedId);

			// indicatorLeft is saved after the animation starts, so the next change animates from
			// this button.
			activity.indicatorLeft = ((RadioButton) activity.mRadioGroup.getChildAt(checkedId)).getLeft();
			// For tabs above 1, the strip scrolls so the checked button lands where tab 2 sits;
			// for example, lefts 600 and 240 scroll to x 360. Tabs 0 and 1 scroll to minus tab 2's
			// left, which the scroll view clamps to the start.
			activity.mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) activity.mRadioGroup.getChildAt(checkedId)).getLeft()
					: 0) - ((RadioButton) activity.mRadioGroup.getChildAt(2)).getLeft(), 0);
		}

		if (checkedId == 0) {
			MainActivity_RadioTab.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 开启侧拉菜单
			activity.hideAd();
		} else {
			MainActivity_RadioTab.slidingMenu.setTouchModeAbove(2); // 关闭侧拉菜单
			activity.updateAdVisibility();
		}
	}

}
