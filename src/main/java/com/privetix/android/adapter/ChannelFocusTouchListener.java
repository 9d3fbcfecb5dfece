package com.privetix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.privetix.android.activity.ChannelActivity;
import com.privetix.android.activity.VideoDetailActivity;
import com.privetix.android.entity.ChoutiInfo;
import com.privetix.android.entity.FocusInfo;

/**
 * On the focus banner's pager: a sideways move scrolls the banner, a tap hands the item shown to
 * the screen's item click listener if one is set, else opens it by its type (1 link in the
 * browser, 2 and 4 a channel, 3 the video).
 */
class ChannelFocusTouchListener implements View.OnTouchListener {
	final ChannelAdapter adapter;
	private float downX, downY;
	private boolean moved;

	ChannelFocusTouchListener(ChannelAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// More than 3 px on either axis counts as a move, for example x going from 100 to 104.
			// A moved gesture fires no tap on up.
			if (Math.abs(event.getX() - downX) > 3 || Math.abs(event.getY() - downY) > 3) {
				moved = true;
				// keep the grid from taking the sideways move
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				// The page showing at release is the one opened, not the one under the finger at
				// touch-down.
				FocusInfo info = (FocusInfo) adapter.focusList.get(((ViewPager) v).getCurrentItem());
				if (adapter.onItemClickListener != null)
					adapter.onItemClickListener.onItemClick(info);
				else
					open(v.getContext(), info);
			}
			break;
		}
		// Always false, so the pager still receives every event and can scroll.
		return false;
	}

	private void open(Context context, FocusInfo info) {
		Intent intent = null;
		// type must be a numeric string, or valueOf throws. Values outside 1 to 4 leave intent
		// null, and nothing opens.
		switch (Integer.valueOf(info.type)) {
		case 1:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.link));
			break;
		case 2:
		case 4:
			// Types 2 and 4 differ only by the type copied into the ChoutiInfo.
			ChoutiInfo menuInfo = new ChoutiInfo();
			menuInfo.url = info.link;
			menuInfo.title = info.title;
			menuInfo.type = info.type;
			intent = new Intent(context, ChannelActivity.class);
			intent.putExtra("menuInfo", menuInfo);
			break;
		case 3:
			intent = new Intent(context, VideoDetailActivity.class);
			intent.putExtra("VideoInfo", info.video);
			break;
		}
		if (intent != null)
			context.startActivity(intent);
	}
}
