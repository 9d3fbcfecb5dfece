/*
 * Shows an update prompt built from a JSON array of version entries in the launching intent, and
 * starts a download when the user accepts. onCreate parses and sorts the versions, then joins each
 * version's heading and notes into one HTML string for the message view, while the title shows the
 * newest version above the installed one. The download runs in a static UpdateTask, so one task
 * outlives a rotated activity: onRetainNonConfigurationInstance hides its progress, the recreated
 * activity reattaches it, and back, cancel or a finishing destroy cancel it.
 */
package com.privetix.android.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.privetix.android.R;
import com.privetix.android.config.AppLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivityHor extends SherlockActivity {

  private TextView messageView;
  private TextView titleView;
  private Button cancelButton;
  private Button okButton;
  private Button closeButton;
  private boolean started = false;

  private RelativeLayout alertRoot;
  JSONObject latestVersion;
  ArrayList versionList;
  private String versionJson;

  /**
   * Static so a running download survives activity recreation and is shared by every instance;
   * startUpdate creates it and cancelUpdate clears it.
   */
  private static UpdateTask updateTask;


  /**
   * Maps a flat index onto the sorted list, two items per entry: index 2k gives entry k's heading
   * and 2k+1 its notes, except index 0, which yields a fixed heading. Example with installed code
   * 12: at index 2, entry 1 {version 12, shortversion "1.2"} gives "Version 1.2 (12):
   * [INSTALLED]". If the package lookup fails, the installed code stays -1 and nothing is marked.
   */
  private Object getItemText(int position) {
    int installedVersionCode = -1;
    try {
      installedVersionCode =
              getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }

    JSONObject version = (JSONObject) versionList.get(position / 2);

    // These defaults remain when a field is missing, giving "Version  (0): ".
    int versionCode = 0;
    String versionName = "";
    try {
      versionCode = version.getInt("version");
      versionName = version.getString("shortversion");
    } catch (JSONException e) {
    }

    switch (position % 2) {
      case 0:
        return position == 0 ?
                "更新说明:" :
                "Version " + versionName + " (" + versionCode + "): " + ((versionCode == installedVersionCode) ?
                        "[INSTALLED]" :
                        "");
      case 1:
        return optStringOr(version, "notes", "");
      default:
        return null;
    }

  }

  /**
   * getString also turns a numeric value into text, which getVersionLabel relies on for "version".
   */
  private static String optStringOr(JSONObject json, String key, String fallback) {
    try {
      return json.getString(key);

    } catch (JSONException e) {

    }
    return fallback;
  }

  private void initActionBar() {
    View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_customview_update_act, null);
    ImageButton ibtnBack = (ImageButton) customView.findViewById(R.id.ibtn_back);
    ImageButton ibtnRefresh = (ImageButton) customView.findViewById(R.id.ibtn_refresh);

    ImageButton ibtnSearch = (ImageButton) customView.findViewById(R.id.ibtn_search);
    ImageButton ibtnMore = (ImageButton) customView.findViewById(R.id.ibtn_more2);
    ImageView imageView = (ImageView) customView.findViewById(R.id.iv_logo);
    ibtnBack.setOnClickListener(new BackClickListener(this));
    imageView.setVisibility(View.VISIBLE);
    ibtnSearch.setVisibility(View.INVISIBLE);
    ibtnRefresh.setVisibility(View.INVISIBLE);
    ibtnMore.setVisibility(View.INVISIBLE);
    TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);
    tvTitle.setText("");
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(customView);
  }

  /**
   * Keeps every entry in versionList but tracks as latestVersion the highest code above the
   * installed one. Example: installed 10, entries 11, 13, 12 gives 13, since 12 is not above 13.
   * If none is newer, latestVersion stays empty. A JSON error stops the loop with the entries read
   * so far; a failed package lookup leaves the list empty.
   */
  private void parseVersions(String versionJson) {
    latestVersion = new JSONObject();
    versionList = new ArrayList();
    try {
      JSONArray array = new JSONArray(versionJson);

      int curVersionCode =
              getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
      for (int i = 0; i < array.length(); i++) {
        JSONObject versionObject = array.getJSONObject(i);
        int versionCode = versionObject.getInt("version");
        if (versionCode > curVersionCode) {
          latestVersion = versionObject;
          curVersionCode = versionObject.getInt("version");
        }

        versionList.add(versionObject);
      }
    } catch (JSONException e) {
    } catch (PackageManager.NameNotFoundException e) {
    }
  }

  private void sortVersions() {
    // Sorts in place; getItemText depends on this order for which entry sits at index 0.
    Collections.sort(versionList, new VersionComparator(this));
  }

  private int getItemCount() {
    // Two display items per version, matching getItemText.
    return this.versionList.size() * 2;
  }

  /**
   * With an empty latestVersion both fallbacks apply and the label is " ()".
   */
  private String getVersionLabel() {
    return optStringOr(latestVersion, "shortversion", "") + " (" + optStringOr(latestVersion, "version", "") + ")";
  }

  private void initViews() {
    this.okButton = (Button) findViewById(R.id.alert_btnok);
    this.cancelButton = (Button) findViewById(R.id.alert_btncancle);
    this.closeButton = (Button) findViewById(R.id.alert_close);
    this.messageView = (TextView) findViewById(R.id.alert_msg);
    this.titleView = (TextView) findViewById(R.id.alert_msg_title);
    this.alertRoot = (RelativeLayout) findViewById(R.id.alert_root);
    this.okButton.setText(R.string.btn_updata);
    this.cancelButton.setText(R.string.crash_dialog_negative_button);

  }

  private void bindListeners() {
    this.okButton.setOnClickListener(new UpdateClickListener(this));
    CloseClickListener closeClickListener = new CloseClickListener(this);
    this.closeButton.setOnClickListener(closeClickListener);
    this.cancelButton.setOnClickListener(closeClickListener);
  }

  /**
   * Needs initViews first, since it writes into messageView and titleView. Item texts are joined
   * with no separator and rendered as HTML, so line breaks must come from the notes markup.
   */
  private void populateViews() {
    parseVersions(this.versionJson);
    sortVersions();
    int itemCount = getItemCount();
    StringBuilder versionDetail = new StringBuilder();
    for (int i = 0; i < itemCount; i++) {
      versionDetail.append(getItemText(i));
    }

    this.messageView.setText(Html.fromHtml(versionDetail.toString()));
    this.titleView.setText("发现新版本" + getVersionLabel());
  }

  /**
   * Guard keeps a second tap from starting another download while one runs; isRunning is set
   * before execute.
   */
  final void startUpdate() {
    if (updateTask == null || !updateTask.isRunning) {
      updateTask = new UpdateTask(this, this, getIntent().getStringExtra("url"));
      updateTask.isRunning = true;
      updateTask.execute(new String[0]);
      updateTask.showProgress();
    }
  }

  /**
   * Dropping the static reference lets a later startUpdate create a fresh task.
   */
  final void cancelUpdate() {
    if (updateTask != null) {
      updateTask.cancel(true);
      updateTask = null;
    }
    finish();
  }

  public void onClickUpdate(View v) {
    startUpdate();
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read before populateViews parses it.
    this.versionJson = getIntent().getStringExtra("json");
    setContentView(R.layout.com_alert_version);
    initActionBar();
    initViews();
    bindListeners();
    populateViews();
    // a task kept across recreation is handed the new activity
    if (updateTask != null)
      updateTask.attach(this);
  }

  protected void onDestroy() {
    if (updateTask != null) {
      updateTask.dismissProgress();
      // a rotation keeps the download running for the recreated screen
      if (isFinishing())
        updateTask.cancel(true);
    }
    super.onDestroy();
  }

  /**
   * Back is consumed and cancels any download before closing.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      cancelUpdate();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  protected void onPause() {
    super.onPause();
    AppLog.log(UpdateActivityHor.class.getSimpleName(), "onPause");
    MobclickAgent.onPause(this);
  }

  protected void onResume() {
    super.onResume();
    AppLog.log(UpdateActivityHor.class.getSimpleName(), "onResume");
    MobclickAgent.onResume(this);
  }

  /**
   * Hides the progress before the old window goes away; the new instance reattaches the returned
   * task in onCreate.
   */
  public Object onRetainNonConfigurationInstance() {
    if (updateTask != null) {
      updateTask.dismissProgress();
    }

    return updateTask;
  }

}
