/*
 * Tells a tap on the AppsAdapter banner from a swipe and, on a tap, opens the focus item in view.
 * ACTION_DOWN records the start point. ACTION_MOVE marks the gesture as a swipe once it runs
 * mostly sideways and stops the parent from taking the events. ACTION_UP opens the item only for a
 * touch that never moved. onTouch always returns false, so the pager still receives every event
 * and does its own paging.
 */
package com.privetix.android.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.privetix.android.activity.ChannelActivity;
import com.privetix.android.activity.VideoPlayActivity;
import com.privetix.android.config.stats.PlayStatsRecorder;
import com.privetix.android.entity.FocusInfo;
import com.privetix.android.entity.ChoutiInfo;

class FocusTouchListener implements View.OnTouchListener{
	final AppsAdapter owner;
	/**
	 * Start point of the current gesture and whether it was judged a swipe; all three are reset on
	 * each ACTION_DOWN.
	 */
	private float downX,downY;
	private boolean moved;
	FocusTouchListener(AppsAdapter owner){
		this.owner=owner;
		downX = 0;
		downY = 0;
		moved = false;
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
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			// Signed ratio: 5 px down over 20 px right gives 0.25 and counts as a swipe, while 10
			// over 10 gives 1 and does not. Any move where x and y change in opposite directions
			// gives a negative ratio and counts too. With no sideways move, going down gives
			// infinity and does not count, and going up gives negative infinity and does.
			if ((deltaY / deltaX) < 0.45F) {
				moved = true;
				//请求父view不要拦截本次MOVE事件
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap is a touch never marked as a swipe that ends within 3 px of its start on both
			// axes.
			if (!moved) {
				float upX = event.getX() - downX;
				float upY = event.getY() - downY;
				if (Math.abs(upX) < 3 && Math.abs(upY) < 3) {
					Intent intent = null;
					// The item opened is the one at currentFocus in the adapter's focusList.
					FocusInfo info = (FocusInfo) owner.focusList.get(owner.currentFocus);
					switch (Integer.valueOf(info.type)) {
					/*
					 * 3:视频类型; 1:网址类型; 2、4:打开频道
					 */
					case 1:
						intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(info.link);
						intent.setData(uri);
						break;
					case 2:
						intent = new Intent(owner.context, ChannelActivity.class);
						// The channel screen gets the link, title and the item's own type; case 4
						// below differs only in passing type "3".
						ChoutiInfo menuInfo = new ChoutiInfo();
						menuInfo.url = info.link;
						menuInfo.title = info.title;
						menuInfo.type = info.type;
						intent.putExtra("menuInfo", menuInfo);
						break;
					case 3:
						// The player gets the video's URL, title, introduction, quality and info
						// file as extras.
						intent = new Intent(owner.context, VideoPlayActivity.class);
						intent.putExtra("flv", info.video.url);
						intent.putExtra("title", info.video.title);
						intent.putExtra("videoIntroduction", info.video.introduction);
						intent.putExtra("quality", info.video.quality);
						intent.putExtra("infoFile", info.video.infoFile);
						//添加记录
						PlayStatsRecorder.record(owner.context, info.video);
						break;
					case 4:
						intent = new Intent(owner.context, ChannelActivity.class);
						ChoutiInfo menuInfo1 = new ChoutiInfo();
						menuInfo1.url = info.link;
						menuInfo1.title = info.title;
						menuInfo1.type = String.valueOf(3);
						intent.putExtra("menuInfo", menuInfo1);
						break;
					}
					// Types other than 1 to 4 leave intent null, so the tap does nothing.
					if (intent != null) {
						owner.context.startActivity(intent);
					}
				}
			}
			break;
		}
		// Returning false leaves the event to the pager's own handling, so swipes still turn
		// pages.
		return false;
	}

}
