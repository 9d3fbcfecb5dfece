/*
 * Shows the task views in a container and loads the current points every time the view is created.
 * onCreateView inflates the layout, and bindViews finds and orders the views and binds the first
 * task from the AdController singleton. loadState 3 and loadPointsAndTasks then issue a GET whose
 * reply goes to PointsResponseHandler. onResume shows the error view when the wall config is
 * missing and reloads when needsRefresh is set.
 */
package com.privetix.android.listing;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.privetix.android.R;
import com.privetix.android.activity.CreditsTaskActivity;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.ads.AdController;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.view.TaskView;

import java.util.ArrayList;

/**
 * Shows the offer-wall tasks in the order given by PrivetixApplication.wallNames, and loads the
 * current points.
 */
public class TaskFragment extends SherlockFragment implements View.OnClickListener {

	/**
	 * Host activity, cast once on the first onCreateView.
	 */
	CreditsTaskActivity activity;

	/**
	 * Only the value 3 changes how setLoadingVisible behaves.
	 */
	public int loadState;
	private View rootView;
	private Button retryButton;
	private RelativeLayout loadingView;
	private RelativeLayout errorView;
	LinearLayout taskContainer;

	TaskView wanpuView;
	TaskView youmiView;
	TaskView dianleView;

	TaskView domobView;
	TaskView escoreView;

	final View.OnClickListener taskClickListener = new TaskClickHandler(this);
	/**
	 * Checked and cleared in onResume; when set, the points are reloaded.
	 */
	boolean needsRefresh = false;
	int retryCount = 0;

	/**
	 * findViews must run before showTaskViews and initTaskViews, which use the view fields it
	 * fills.
	 */
	private void bindViews() {
		loadingView = (RelativeLayout) rootView.findViewById(R.id.network_loading);
		errorView = (RelativeLayout) rootView.findViewById(R.id.network_load_error);
		retryButton = (Button) errorView.findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(this);
		findViews();
		showTaskViews();
		initTaskViews();
	}

	/**
	 * Built from dash-separated segments for appType, appId and the udid with dashes replaced by
	 * x, ending in ".html". It carries no time or token.
	 */
	private String buildPointsUrl() {
		String udid = AppVersionUtils.getUdid(getActivity()).replaceAll("-", "x");
		String pointsUrl = new StringBuilder("https://m.videoportal.example/mobile/apps/jifen_action-get_appType-")
				.append("android").append("_appId-").append(PrivetixApplication.appId).append("_udid-").append(udid)
				.append(".html").toString();
		Log.d("TaskFragment2", "pointsUrl == " + pointsUrl);
		return pointsUrl;
	}
	
	/**
	 * Rebuilds the container from wallNames; unknown names are skipped, and a null or empty list
	 * keeps the layout's default children.
	 */
	private void showTaskViews() {
		if(PrivetixApplication.wallNames != null && PrivetixApplication.wallNames.size() > 0){
			// The task views start as children of this container, so removing them first lets
			// addView re-add them in the configured order.
			taskContainer.removeAllViews();
			
			for(String taskName : (ArrayList<String>) PrivetixApplication.wallNames){
				if ("waps".equals(taskName)) {
				      taskContainer.addView(wanpuView);
				}else if("domob".equals(taskName)){
					taskContainer.addView(domobView);
				}else if("youmi".equals(taskName)){
					taskContainer.addView(youmiView);
				}else if("dianjoy".equals(taskName)){
					taskContainer.addView(dianleView);
				}else if("yijifen".equals(taskName)){
					taskContainer.addView(escoreView);
				}
			}
		}
	}

	private void findViews() {
		taskContainer = (LinearLayout) rootView.findViewById(R.id.ll_task_views);
		wanpuView = (TaskView) rootView.findViewById(R.id.task_view_wanpu);
		youmiView = (TaskView) rootView.findViewById(R.id.task_view_youmi);
		dianleView = (TaskView) rootView.findViewById(R.id.task_view_dianle);
		domobView = (TaskView) rootView.findViewById(R.id.task_view_domob);
		escoreView = (TaskView) rootView.findViewById(R.id.task_view_escore);
	}

	/**
	 * Fills the wanpu view from the AdController singleton: its name, progress as
	 * "adIndex/taskCount" such as "3/10", the shared click listener and the task state.
	 */
	private void bindWanpuTask() {
		wanpuView.setTaskName(AdController.getInstance().userName);
		wanpuView.setTaskProgress(AdController.getInstance().adIndex + "/" + AdController.getInstance().taskCount);
		wanpuView.setDoTaskListener(taskClickListener);
		setTaskState(wanpuView, AdController.getInstance().userStatus);
	}

	final void showErrorState() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the container's space in the layout.
		taskContainer.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the spinner when loadState is 3, then fetches the points; the reply handler receives
	 * this fragment.
	 */
	public void loadPointsAndTasks() {
		Log.e("TaskFragment2", "getCurrentPointsAndTaskData");
		setLoadingVisible(true);
		HttpClient2.get(buildPointsUrl(), null, new PointsResponseHandler(
				this));
	}

	void setTaskState(TaskView taskView, int state) {
		taskView.setTaskState(state);
	}
	
	/**
	 * Any state other than 3 returns with no change. In state 3, show true leaves only the
	 * spinner, while show false falls through to hide the spinner and error and show the tasks.
	 */
	protected void setLoadingVisible(boolean show) {
		switch (loadState) {
		default:
			return;
		case 3:
			if (show) {
				loadingView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				taskContainer.setVisibility(View.INVISIBLE);
				return;
			}
		}
		
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		taskContainer.setVisibility(View.VISIBLE);
	}

	/** Shows the tasks again from the config and points WallDataService fetched. */
	public void refresh() {
		// Before onCreateView there are no views to update.
		if (rootView == null)
			return;
		showTaskViews();
		initTaskViews();
		setLoadingVisible(false);
	}

	public void initTaskViews() {
		Log.i("TaskFragment2", "initTaskViews");
		bindWanpuTask();
	}

	public void onClick(View v) {
		if (v == retryButton) {
			loadState = 3;
			setLoadingVisible(true);
			loadPointsAndTasks();
			return;
		}
		
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		AppLog.log("TaskFragment2", "onCreateView");
		if (activity == null)
			activity = (CreditsTaskActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_task2,
				container, false);
		bindViews();
		// Every new view starts a first load; nothing is reused from an earlier view.
		loadState = 3;
		loadPointsAndTasks();
		return rootView;
	}

	public void onPause() {
		super.onPause();
		AppLog.log("TaskFragment2", "onPause");
	}

	public void onResume() {
		super.onResume();
		AppLog.log("TaskFragment2", "onResume");
		// When wallConfigLoaded is false the error view is shown and the app is asked to refresh if a
		// connection exists.
		if (!PrivetixApplication.wallConfigLoaded) {
			showErrorState();
			PrivetixApplication.getInstance().refreshIfConnected();
		}
		// Cleared before loading, so a single resume triggers only one reload.
		if (needsRefresh) {
			needsRefresh = false;
			loadPointsAndTasks();
		}
	}
}
