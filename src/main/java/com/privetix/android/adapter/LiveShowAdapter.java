package com.privetix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.activity.LiveShowActivity2;
import com.privetix.android.data.DataSource;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.LiveShowInfo;

/**
 * The tab's grid of LiveShowInfo items; a tap opens LiveShowActivity2.
 */
public class LiveShowAdapter extends BaseAdapter {
	Context context;
	private ItemList dataList;
	private CreditsDataObserver dataObserver = new CreditsDataObserver(this);

	public LiveShowAdapter(Context context, ItemList list, DataSource dataSource) {
		this.context = context;
		this.dataList = list;
		this.dataList.registerObserver(dataObserver);
	}

	public void setStateCallback(ScrollEdgeListener listener) {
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
		LiveShowInfo info = (LiveShowInfo) dataList.get(position);
		((TextView) view.findViewById(R.id.tv_item_title)).setText("直播 " + info.getCid());
		view.setOnClickListener(new ItemScreenClickListener(LiveShowActivity2.class, "LiveShowInfo", info));
		return view;
	}
}
