package com.privetix.android.activity;

import android.view.View;
import android.widget.AdapterView;

import com.privetix.android.R;

/**
 * A tap anywhere on a comment row acts as a tap on its text: reply to it, or stop replying.
 */
class LiveShowCommentItemClickListener implements AdapterView.OnItemClickListener {
	final LiveShowActivity2 activity;

	LiveShowCommentItemClickListener(LiveShowActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View content = view.findViewById(R.id.tv_comment_content);
		// A row without tv_comment_content does nothing. performClick runs the text's own
		// listener, so row taps and text taps share one path.
		if (content != null) {
			content.performClick();
		}
	}
}
