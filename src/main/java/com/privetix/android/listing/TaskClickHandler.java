package com.privetix.android.listing;

import android.content.Intent;
import android.view.View;

import com.privetix.android.activity.RecommendInstallActivity;

/**
 * A task's entry button: opens the app wall, where points are earned, and has the task tab
 * reload the points when the user comes back.
 */
class TaskClickHandler implements View.OnClickListener {
	final TaskFragment fragment;

	TaskClickHandler(TaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Both flags are set before the wall opens, so the tab reloads the points when the user
		// returns.
		fragment.needsRefresh = true;
		fragment.activity.goneToWanpuWall = true;
		fragment.startActivity(new Intent(fragment.getActivity(), RecommendInstallActivity.class));
	}
}
