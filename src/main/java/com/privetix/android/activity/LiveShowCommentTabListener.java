/*
 * Routes tab clicks to the live screen: 1 and 2 show their own tabs, and every other value, 0 or
 * negative included, shows the comment tab.
 */
package com.privetix.android.activity;

import com.privetix.android.adapter.CommentTabListener;

class LiveShowCommentTabListener implements CommentTabListener {
	final LiveShowActivity2 activity;

	LiveShowCommentTabListener(LiveShowActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onTabClick(int tab) {
		if (tab == 1) {
			activity.showTabOne();
		} else if (tab == 2) {
			activity.showTabTwo();
		} else {
			activity.showCommentTab();
		}
	}
}
