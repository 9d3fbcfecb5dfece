package com.privetix.android.view;

import android.view.MotionEvent;
import android.view.View;

import com.privetix.android.R;

/**
 * Shows the task row pressed while a finger is on it; the touch goes on to the row.
 */
class TaskViewTouchListener implements View.OnTouchListener {
	final TaskView taskView;

	TaskViewTouchListener(TaskView taskView) {
		this.taskView = taskView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			taskView.container.setBackgroundResource(R.drawable.task_view_bk_pressed);
			break;
		// CANCEL also restores the normal background, so a touch taken over by a parent does not
		// leave the row pressed.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			taskView.container.setBackgroundResource(R.drawable.task_view_bk_normal);
			break;
		}
		// Returning false lets the row's own click handling still receive the touch.
		return false;
	}
}
