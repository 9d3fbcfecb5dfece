package com.privetix.android.listing;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.privetix.android.activity.ChannelActivity;
import com.privetix.android.activity.GonglueActivity3;
import com.privetix.android.entity.ChoutiInfo;

/**
 * A menu row: type 4 is a guide page (GonglueActivity3, "choutiInfo"); the others (1 to 3, as the
 * focus banner uses them) are video channels (ChannelActivity, "menuInfo").
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MenuFragment fragment;

	MenuItemClickListener(MenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Assumes every row's item is a ChoutiInfo, as MenuListAdapter holds.
		ChoutiInfo info = (ChoutiInfo) parent.getItemAtPosition(position);
		Intent intent;
		// The constant is compared first, so a null type goes to ChannelActivity.
		if ("4".equals(info.type)) {
			intent = new Intent(fragment.getActivity(), GonglueActivity3.class);
			// Each screen reads its own extra key, so the key must match the target activity.
			intent.putExtra("choutiInfo", info);
		} else {
			intent = new Intent(fragment.getActivity(), ChannelActivity.class);
			intent.putExtra("menuInfo", info);
		}
		fragment.startActivity(intent);
	}
}
