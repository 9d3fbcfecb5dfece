/*
 * Reuses GanhuoActivity's screen for a list item: the "id" extra is built into a focus-page URL
 * and paired with "title" as the GanhuoInfo extra.
 */
package com.privetix.android.activity;

import android.os.Bundle;

import com.privetix.android.entity.GanhuoInfo;

/**
 * 列表项详情：标题栏显示 "title"，列表是 "id" 所指的那一页视频，与干货页相同
 */
public class ListDetailActivity extends GanhuoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String url = "http://m.gamevideo.example/mobile/apps/focus_id-" + getIntent().getStringExtra("id") + "_appver-x.html";
		getIntent().putExtra("GanhuoInfo", new GanhuoInfo(getIntent().getStringExtra("title"), url));
		super.onCreate(savedInstanceState);
	}
}
