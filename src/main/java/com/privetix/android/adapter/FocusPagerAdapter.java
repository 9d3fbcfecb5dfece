/*
 * Supplies the banner ViewPager with pages backed by the adapter's focusList and its pre-built
 * placeholderViews, one ImageView per index. The page count equals focusList's size, so
 * placeholderViews needs at least as many entries.
 */
package com.privetix.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.entity.FocusInfo;

/**
 * The focus banner's pages: one image per focus item, in the adapter's placeholder views.
 */
class FocusPagerAdapter extends PagerAdapter {
	final AppsAdapter adapter;

	FocusPagerAdapter(AppsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		return adapter.focusList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the view itself, as returned from instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = (ImageView) adapter.placeholderViews.get(position);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		FocusInfo info = (FocusInfo) adapter.focusList.get(position);
		PrivetixApplication.getInstance().imageLoader.displayImage(info.picUrl, view, R.drawable.big_default_photo);
		// The same placeholder view is reused when a page is re-created, and addView throws for a
		// child that already has a parent, hence the guard.
		if (view.getParent() == null)
			container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
