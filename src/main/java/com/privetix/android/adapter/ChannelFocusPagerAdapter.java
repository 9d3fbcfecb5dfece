/*
 * Supplies one full-size ImageView per entry of the owning ChannelAdapter's focus list. Each image
 * is loaded at the size stored by setImageSize.
 */
package com.privetix.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.entity.FocusInfo;
import com.privetix.android.image.ImageLoader;

/**
 * The focus banner's pages: one image per focus item.
 */
class ChannelFocusPagerAdapter extends PagerAdapter {
	final ChannelAdapter adapter;
	private int imageWidth;
	private int imageHeight;

	ChannelFocusPagerAdapter(ChannelAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Call this before pages are created, because instantiateItem reads these sizes. Until then
	 * both are 0.
	 */
	void setImageSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	@Override
	public int getCount() {
		// Counts the owner's current list, so the owner must notify this pager after changing that
		// list.
		return adapter.focusList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(container.getContext());
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		FocusInfo info = (FocusInfo) adapter.focusList.get(position);
		ImageLoader loader = PrivetixApplication.getInstance().imageLoader;
		// The image loader is shared by the whole application, so its limits are set again for
		// each page before the load.
		loader.setWidthLimit(imageWidth, imageWidth);
		loader.setHeightLimit(imageHeight, imageHeight);
		loader.displayImage(info.picUrl, view, R.drawable.big_default_photo);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes only the view. The loader is not told, and the focus data stays in the owner's
		// list.
		container.removeView((View) object);
	}
}
