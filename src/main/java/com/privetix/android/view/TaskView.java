/*
 * Row view for one task, with a name, a bracketed progress text and an entry button. Construction
 * inflates the layout, binds the views and sets the per-app button drawable. If the screen width
 * is known, it sizes the button to 30% of that width; it then attaches TaskViewTouchListener to
 * the info container. setTaskState drives visibility and button state: 0 or an unknown value hides
 * the row, 1 shows an enabled button with the app drawable, and 2 shows a disabled grey button.
 */
package com.privetix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;

public final class TaskView extends LinearLayout {

	TextView nameView;
	TextView progressView;
	Button entryButton;
	RelativeLayout container;
	
	String taskName;
	String taskProgress;
	/**
	 * Holds the last value passed to setTaskState; see that method for how each value is rendered.
	 */
	int state;

	OnClickListener listener;

	public TaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init (context);
	}

	public TaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init (context);
	}

	public TaskView(Context context) {
		super(context);
		init (context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.task_view, this, true);
		bindViews ();
		applyEntryBackground();
		// before the screen width is known the button keeps its layout width
		if (PrivetixApplication.screenWidth > 0) {
			adjustButtonWidth ();
		}
		container.setBackgroundResource(R.drawable.task_view_bk_normal);
		container.setOnTouchListener (new TaskViewTouchListener(this));
	}

	private void adjustButtonWidth() {
		// The cast requires the button's layout params to be LinearLayout params; any other parent
		// type throws ClassCastException here.
		LayoutParams params = (LayoutParams) entryButton.getLayoutParams();
		// Example: a 1080-pixel-wide screen gives 1080 * 30 / 100 = 324 pixels; integer division
		// truncates, so 1079 gives 323.
		params.width = PrivetixApplication.screenWidth * 30 / 100;
		entryButton.setLayoutParams(params);
	}

	private void bindViews() {
		entryButton = (Button)findViewById(R.id.btn_task_entry);
		nameView = (TextView)findViewById(R.id.tv_task_name);
		progressView = (TextView)findViewById(R.id.tv_task_progress);
		container = (RelativeLayout)findViewById(R.id.rl_info);
	}
	
	/**
	 * Sets flat button colours; a later applyEntryBackground, as setTaskState(1) runs, replaces
	 * them with the drawables.
	 */
	protected void applyTheme() {
		if ("1".equals(PrivetixApplication.appId)) {
			entryButton.setBackgroundColor(0xFFD26F2B);
		} else if ("4".equals(PrivetixApplication.appId)) {
			entryButton.setBackgroundColor(0xFFF4DA5D);
		} else if ("5".equals(PrivetixApplication.appId)) {
			entryButton.setBackgroundColor(0xFF0D7EBE);
		} else if ("16".equals(PrivetixApplication.appId)) {
			entryButton.setBackgroundColor(0xFFF4DA5D);
		} else if ("24".equals(PrivetixApplication.appId)) {
			entryButton.setBackgroundColor(0xFF77E1FB);
		}
	}


	public void applyEntryBackground() {
		if ("1".equals(PrivetixApplication.appId)) {
			entryButton.setBackgroundResource(R.drawable.task_entry_bg_dnf);
		} else if ("4".equals(PrivetixApplication.appId)) {
			entryButton.setBackgroundResource(R.drawable.task_entry_bg_cf);
		} else if ("5".equals(PrivetixApplication.appId)) {
			entryButton.setBackgroundResource(R.drawable.task_entry_bg_lol);
		} else if ("16".equals(PrivetixApplication.appId)) {
			entryButton.setBackgroundResource(R.drawable.task_entry_bg_cf);
		} else if ("24".equals(PrivetixApplication.appId)) {
			entryButton.setBackgroundResource(R.drawable.task_entry_bg_kp);
		}
	}

	/**
	 * A null listener is stored, but the button's current click listener stays in place.
	 */
	public void setDoTaskListener(OnClickListener l) {
		this.listener = l;
		if (this.listener != null) {
			entryButton.setOnClickListener(listener);
		}
	}
	
	public void setTaskName(String taskName) {
		this.taskName = taskName;
		if (this.taskName != null) {
			nameView.setText(this.taskName);
		}
	}

	public void setTaskProgress(String taskProgress) {
		this.taskProgress = taskProgress;
		if (this.taskProgress != null) {
			// Wrapped in full-width brackets, so "3/5" shows as "（3/5）".
			progressView.setText("（" + this.taskProgress + "）");
		}
	}
	
	public void setTaskState(int taskState) {
		Log.e ("act", "taskState == " + taskState);
		this.state = taskState;
		switch (this.state) {
		case 0:
			setVisibility(View.GONE);
			break;
		case 1:
			setVisibility(View.VISIBLE);
			entryButton.setEnabled(true);
			entryButton.setClickable(true);
			// Reapplied because state 2 overwrites the background with grey; without this line a
			// task going from 2 back to 1 would stay grey.
			applyEntryBackground();
			entryButton.setText("摘豆豆");
			break;
		case 2:
			setVisibility(View.VISIBLE);
			entryButton.setEnabled(false);
			entryButton.setClickable(false);
			entryButton.setBackgroundColor(0xFFA2A2A2);
			entryButton.setText("结束");
			break;
		default:
			setVisibility(View.GONE);
			break;
		}
	}
}
