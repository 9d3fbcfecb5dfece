/*
 * Backs the exchange history list with an ItemList and registers an ItemListObserver, so every
 * change to the list redraws the adapter; setListener lets the screen hook into those redraws.
 * Rows come in two view types chosen by the entry's type field. Each type's view is recycled only
 * when convertView is of the matching class.
 */
package com.privetix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privetix.android.data.ItemList;
import com.privetix.android.entity.ExchangeHistoryInfo;
import com.privetix.android.view.DianJuanView;
import com.privetix.android.view.PrivetixBiExchangedView;

/**
 * The exchange history: a card (DianJuanView) per exchanged card, a PrivetixBiExchangedView per
 * coin credit.
 */
public class HistoryAdapter extends BaseAdapter {
	final Context context;
	private final ItemList dataList;
	private final ItemListObserver dataObserver = new ItemListObserver(this);

	public HistoryAdapter(Context context, ItemList list) {
		this.context = context;
		this.dataList = list;
		this.dataList.registerObserver(dataObserver);
	}

	public void setListener(ScrollEdgeListener listener) {
		dataObserver.listener = listener;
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
	public int getViewTypeCount() {
		// This must match the two values getItemViewType returns, 0 and 1, or ListView recycling
		// breaks.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type "2" is a coin credit; any other type, including null, is a card.
		return "2".equals(((ExchangeHistoryInfo) dataList.get(position)).type) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeHistoryInfo info = (ExchangeHistoryInfo) dataList.get(position);
		if (getItemViewType(position) == 1) {
			// The instanceof check also rejects a null convertView, in which case a new view is
			// built.
			PrivetixBiExchangedView view = convertView instanceof PrivetixBiExchangedView
					? (PrivetixBiExchangedView) convertView : new PrivetixBiExchangedView(context);
			view.setName(info.name);
			view.setContent(info.content);
			return view;
		}
		DianJuanView view = convertView instanceof DianJuanView ? (DianJuanView) convertView : new DianJuanView(context);
		view.setName(info.name);
		view.setNum(info.key);
		view.setPwd(info.pass);
		view.setTime(info.time);
		view.setUrlTip(info.tip);
		view.setUrl(info.url);
		view.setCanClick(info.canClick);
		return view;
	}
}
