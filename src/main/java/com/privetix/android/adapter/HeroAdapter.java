/*
 * Binds HeroInfo items into TitleGridAdapter's grid with HeroActivity and the "HeroInfo" extra
 * name; each cell is titled with the hero's name field.
 */
package com.privetix.android.adapter;

import android.content.Context;

import com.privetix.android.activity.HeroActivity;
import com.privetix.android.data.DataSource;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.HeroInfo;

/**
 * The tab's grid of HeroInfo items; a tap opens HeroActivity.
 */
public class HeroAdapter extends TitleGridAdapter {

	public HeroAdapter(Context context, ItemList list, DataSource dataSource) {
		super(list, HeroActivity.class, "HeroInfo");
	}

	@Override
	String getTitle(Object item) {
		return ((HeroInfo) item).name;
	}
}
