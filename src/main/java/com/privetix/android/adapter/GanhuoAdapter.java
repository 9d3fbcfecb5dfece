/*
 * Binds GanhuoInfo items into TitleGridAdapter's grid, which gets the target activity and the
 * "GanhuoInfo" extra name; each cell's title comes from getTitle.
 */
package com.privetix.android.adapter;

import android.content.Context;

import com.privetix.android.activity.GanhuoActivity;
import com.privetix.android.data.DataSource;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.GanhuoInfo;

/**
 * The tab's grid of GanhuoInfo items; a tap opens GanhuoActivity.
 */
public class GanhuoAdapter extends TitleGridAdapter {

	public GanhuoAdapter(Context context, ItemList list, DataSource dataSource) {
		super(list, GanhuoActivity.class, "GanhuoInfo");
	}

	@Override
	String getTitle(Object item) {
		return ((GanhuoInfo) item).getTitle();
	}
}
