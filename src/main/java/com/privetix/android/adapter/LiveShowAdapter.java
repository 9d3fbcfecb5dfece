/*
 * Binds LiveShowInfo items into TitleGridAdapter's grid with LiveShowActivity2 and the
 * "LiveShowInfo" extra name; each title is a fixed prefix followed by the item's cid.
 */
package com.privetix.android.adapter;

import android.content.Context;

import com.privetix.android.activity.LiveShowActivity2;
import com.privetix.android.data.DataSource;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.LiveShowInfo;

/**
 * The tab's grid of LiveShowInfo items; a tap opens LiveShowActivity2.
 */
public class LiveShowAdapter extends TitleGridAdapter {

	public LiveShowAdapter(Context context, ItemList list, DataSource dataSource) {
		super(list, LiveShowActivity2.class, "LiveShowInfo");
	}

	@Override
	String getTitle(Object item) {
		return "直播 " + ((LiveShowInfo) item).getCid();
	}
}
