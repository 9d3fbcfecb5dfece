/*
 * Runs a tabbed screen whose title bar and ViewPager are filled from one list of four tab titles,
 * with one fragment created for each title at the same index. onCreate inflates the layout, binds
 * its views and sets up titles, fragments, adapter and listeners. It then registers a receiver for
 * the "updateWallState" broadcast and starts WallDataService. onRestart starts the service again
 * and onDestroy unregisters the receiver. setPoints stores a points total and posts a UI runnable
 * only when the total changes, and a boolean flag survives recreation through the saved-instance
 * bundle.
 */
package com.privetix.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.ads.AdController;
import com.privetix.android.listing.ExchangeHistoryFragment;
import com.privetix.android.listing.AwardsFragment;
import com.privetix.android.listing.RuleFragment;
import com.privetix.android.listing.TaskFragment;
import com.privetix.android.service.WallDataService;
import com.privetix.android.view.TitleBarView;
import com.solreza.view.KYViewPagerTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分墙任务
 */
public class CreditsTaskActivity extends BaseActivity {


	String TAG = "CreditsTaskActivity";

	private CreditsPagerAdapter pagerAdapter;

	ViewPager viewPager;
	KYViewPagerTitleBar titleBar;
	TextView tipTotalText, totalText;

	/**
	 * Last total passed to setPoints; it starts at 0, so a first call with 0 posts no refresh.
	 */
	public int points;

	List titles;

	TaskFragment taskItem;

	private LinearLayout rootLayout;



	/** 积分墙状态广播器 */
	BroadcastReceiver wallStateReceiver = new CreditsWallReceiver(this);

	Handler handler = new CreditsHandler(this);


	public String selectedTab = null;
	public boolean goneToWanpuWall = false;

	/**
	 * Replaced with a fresh list by createFragments, so index i lines up with titles.get(i) as
	 * long as every title matches one of its branches.
	 */
	public ArrayList fragments = new ArrayList();

	ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(
			this);

	/**
	 * Looks views up inside rootLayout rather than the activity's content view. It must therefore
	 * run after onCreate inflates rootLayout and before initPage uses titleBar, viewPager and the
	 * two total texts.
	 */
	private void findViews() {
		viewPager = (ViewPager)rootLayout.findViewById(R.id.pager);

		titleBar = (KYViewPagerTitleBar)rootLayout.findViewById(R.id.pagertitle_bar);
		tipTotalText = (TextView)rootLayout.findViewById(R.id.tv_tip_total);
		totalText = (TextView)rootLayout.findViewById(R.id.tv_total);
	}

	/**
	 * add(i, ...) needs the list to hold exactly i elements, so each title must match a branch.
	 * Since initTitles adds the same four literals in this order, indexes 0 to 3 each get their
	 * fragment. The last branch also accepts any title at index 3. taskItem keeps a separate
	 * reference to the fragment built for the first title.
	 */
	private void createFragments() {
		fragments = new ArrayList();
		for(int i=0; i<titles.size(); i++) {
			String title = (String)titles.get(i);
			if("\u4efb\u52a1".equals(title)) {
				taskItem = new TaskFragment();
				fragments.add(i, taskItem);
			} else if("\u5956\u54c1".equals(title)) {
				AwardsFragment fragment = new AwardsFragment();
				fragments.add(i, fragment);
			}else if("\u5151\u6362\u8bb0\u5f55".equals(title)) {
				ExchangeHistoryFragment exchangeHistoryFragment = new ExchangeHistoryFragment();
				fragments.add(i, exchangeHistoryFragment);
			} else if("\u89c4\u5219".equals(title) || i == 3) {
				RuleFragment fragment = new RuleFragment();
				fragments.add(i, fragment);
			}
		}
	}

	/**
	 * The order of adds sets the tab order, and createFragments relies on it. This must run before
	 * createFragments, which reads titles, and after findViews, since it hands the list to
	 * titleBar.
	 */
	private void initTitles(){

		titles = new ArrayList<String>();
		titles.add("\u4efb\u52a1");

		titles.add("\u5956\u54c1");

		titles.add("\u5151\u6362\u8bb0\u5f55");

		titles.add("\u89c4\u5219");

		titleBar.setTotalTitle(titles);
	}


	/**
	 * The order matters: titles first, then fragments built from them, then the adapter. Without
	 * that order the pager would be attached with an empty or stale fragment list.
	 */
	private void initPage(){

		initTitles();

		createFragments();

		titleBar.setOnBarChangedListener(new TitleBarChangeListener(this));
		pagerAdapter = new CreditsPagerAdapter(this, this.getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(pageChangeListener);

		// Only appId values 1, 4, 5, 16 and 24 recolor the two total texts; any other id keeps the
		// colors from the layout.
		if("1".equals(PrivetixApplication.appId)){
			tipTotalText.setTextColor(0xFF8F3900);
			totalText.setTextColor(0xFFD84C15);
		}else if("4".equals(PrivetixApplication.appId)){
			tipTotalText.setTextColor(0xFF5E430C);
			totalText.setTextColor(0xFFD84C15);
		} else if("5".equals(PrivetixApplication.appId)) {
			tipTotalText.setTextColor(0xFF033681);
			totalText.setTextColor(0xFFD84C15);
		} else if("16".equals(PrivetixApplication.appId)) {
			tipTotalText.setTextColor(0xFF95440B);
			totalText.setTextColor(0xFFD84C15);
		} else if("24".equals(PrivetixApplication.appId)) {
			tipTotalText.setTextColor(0xFF666666);
			totalText.setTextColor(0xFFD84C15);
		}

	}



	/**
	 * Replaces the standard action bar content with a custom TitleBarView. Its text comes from the
	 * AdController singleton's config.
	 */
	private void initActionBar() {
		TitleBarView titleBarView = new TitleBarView(this);
		titleBarView.setVersion("3");
		titleBarView.setIbtnbackClickListener(new BackClickListener(this));
		titleBarView.setTitle(AdController.getInstance().config.getTitle());
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(titleBarView);
	}

	/**
	 * Shows the dialog at most once. The flag lives in a preferences file named after the package,
	 * defaults to true and is written false right after show(). commit() writes it synchronously.
	 * setCancelable(false) stops the back key and outside taps from closing the dialog, so only
	 * the cancel button's listener is left to handle it.
	 */
	protected void showLoginDialog() {
		SharedPreferences prefs = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);
		boolean isFirst = prefs.getBoolean("dialog_in_credits", true);
		if (isFirst) {
			final Dialog dialog = new Dialog(this, R.style.exit_dialog);
			View dialogView = LayoutInflater.from(CreditsTaskActivity.this)
					.inflate(R.layout.dialog_in_credits, null);

			TextView titleText = (TextView) dialogView.findViewById(R.id.tv_title);
			Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);

			titleText.setText(R.string.pls_login);
			titleText.setTextColor(Color.RED);
			titleText.setTextSize(20);

			cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));

			dialog.setContentView(dialogView);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();

			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			window.setAttributes(params);
			dialog.setCancelable(false);
			dialog.show();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("dialog_in_credits", false).commit();
		}
	}

	/**
	 * Takes a new points total and posts a UI refresh only when the total really
	 * changes.
	 */
	public void setPoints(int points){
		// runOnUiThread lets this be called from a background thread while the refresh still runs
		// on the UI thread.
		if(points != this.points){
			this.points = points;
			runOnUiThread(new CreditsUiRunnable(this));
		}
	}

	/**
	 * The action bar is set up before the layout is added. The views are bound and the page is
	 * built on the detached rootLayout before addToRoot attaches it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initActionBar();

		ScreenUtil.init(this);

		rootLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.credits_task_activity, null);

		findViews();

		initPage();

		addToRoot(rootLayout);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity instance.
		IntentFilter filter = new IntentFilter("updateWallState");
		registerReceiver(wallStateReceiver, filter);
		startService(new Intent(this, WallDataService.class));

		// Only a recreated activity restores the flag; a fresh start keeps false.
		if (savedInstanceState != null) {
			goneToWanpuWall = savedInstanceState.getBoolean("gonetoWanpuWall");

		}

		// Posts message 88888 to CreditsHandler one second after creation.
		handler.sendEmptyMessageDelayed(88888, 1000);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.log(TAG, "onDestroy");
		unregisterReceiver(wallStateReceiver);
	}

	@Override
	protected void onRestart() {
		// Coming back from the stopped state starts WallDataService again, just as onCreate did.
		super.onRestart();
		startService(new Intent(this, WallDataService.class));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("gonetoWanpuWall", goneToWanpuWall);
	}


	@Override
	public void onStop() {
		super.onStop();
		AppLog.log(TAG, "onStop");
	}

}
