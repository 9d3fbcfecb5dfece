package com.privetix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.activity.HeroActivity;
import com.privetix.android.data.DataSource;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.HeroInfo;

/**
 * The tab's grid of HeroInfo items; a tap opens HeroActivity.
 */
public class HeroAdapter extends BaseAdapter {
	Context context;
	private ItemList dataList;
	private CreditsDataObserver dataObserver = new CreditsDataObserver(this);

	public HeroAdapter(Context context, ItemList list, DataSource dataSource) {
		this.context = context;
		this.dataList = list;
		this.dataList.registerObserver(dataObserver);
	}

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
		if (view == null)
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_title_item, parent, false);
		HeroInfo info = (HeroInfo) dataList.get(position);
		((TextView) view.findViewById(R.id.tv_item_title)).setText(info.name);
		view.setOnClickListener(new ItemScreenClickListener(HeroActivity.class, "HeroInfo", info));
		return view;
	}
}
