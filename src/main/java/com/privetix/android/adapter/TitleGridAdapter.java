/*
 * Shows an ItemList as a grid of title cells, with subclasses supplying only getTitle. Each cell's
 * tap opens the screen class with the item passed under extraName. List changes come through an
 * ItemListObserver, and setCallback fills that observer's listener field so the screen hears
 * before and after each redraw.
 */
package com.privetix.android.adapter;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.data.ItemList;

/**
 * A tab's grid of items shown by their titles; a tap opens the item's screen with the item as the
 * named extra.
 */
public abstract class TitleGridAdapter extends BaseAdapter {
	private ItemList dataList;
	private ItemListObserver dataObserver = new ItemListObserver(this);
	private final Class screen;
	private final String extraName;

	TitleGridAdapter(ItemList list, Class screen, String extraName) {
		this.dataList = list;
		this.screen = screen;
		this.extraName = extraName;
		this.dataList.registerObserver(dataObserver);
	}

	/**
	 * Each item must also be Parcelable, because getView casts it for the click listener.
	 */
	abstract String getTitle(Object item);

	public void setCallback(ScrollEdgeListener listener) {
		this.dataObserver.listener = listener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled cell is reused as is; only its title and click listener are replaced.
		if (view == null)
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_title_item, parent, false);
		Object info = dataList.get(position);
		((TextView) view.findViewById(R.id.tv_item_title)).setText(getTitle(info));
		// A new listener on every bind, so a reused cell opens its current item, not the one it
		// showed before.
		view.setOnClickListener(new ItemScreenClickListener(screen, extraName, (Parcelable) info));
		return view;
	}
}
