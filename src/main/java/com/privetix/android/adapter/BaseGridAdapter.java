/*
 * Base class for the grid adapters of video cells, adding an item-click callback type.
 */
package com.privetix.android.adapter;

import android.widget.BaseAdapter;

/**
 * 瀑布流视频格子的适配器基类
 */
public abstract class BaseGridAdapter extends BaseAdapter {

	/** 点击一个格子：item是该格的数据，position是它在列表中的位置 */
	public interface ItemClickListener {
		/**
		 * Receives the tapped cell's data and its list position.
		 */
		void onItemClick(Object item, int position);
	}
}
