/*
 * Base activity that keeps a static registry of live instances, hosts page views in one root
 * container and offers an exit flow. onCreate builds the exit dialog, loads the root layout and
 * wires the exit button. The small listener classes in this package read its package-private
 * button and dialog fields, so those fields must be assigned in onCreate before any touch or click
 * arrives. Confirming the dialog calls exitAll, which finishes each registered screen, and pause
 * and resume are forwarded to two analytics agents.
 */
package com.privetix.android.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.analytics.sdk.mobile.probe.PageTracker;
import com.privetix.android.R;
import com.privetix.android.config.AppLog;
import com.privetix.android.ads.AdController;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class BaseActivity extends SherlockFragmentActivity
{
    /**
     * Assigned in onCreate after setContentView, and addToRoot uses it, so subclasses can add
     * pages only after super.onCreate has run.
     */
    RelativeLayout rootContainer = null;
    Button exitMenuButton = null;
    Dialog exitDialog;
    Button confirmButton;
    Button cancelButton;
    PopupWindow exitPopup;
    /**
     * Each instance adds itself in onCreate and removes itself in onDestroy, so this holds the
     * screens alive in the process; being static, it is shared by all of them.
     */
    public static ArrayList activities = new ArrayList();

    /**
     * One listener serves both dialog buttons and tells them apart by comparing the clicked view
     * with confirmButton and cancelButton.
     */
    private View.OnClickListener clickListener = new DialogButtonClickListener(this);

    private void createExitPopup()
    {
        Button exitButton = new Button(this);
        exitButton.setText(R.string.menu_exit);
        exitButton.setTextColor(Color.BLACK);
        exitButton.setPadding(10, 10, 30, 10);
        exitButton.setOnClickListener(new ExitPopupClickListener(this));
        exitPopup = new PopupWindow(exitButton);
    }

    /**
     * Inflates its own layout instead of looking up the activity's views, which is why onCreate
     * can call it before setContentView. Tapping outside does not close the dialog, so only its
     * two buttons dismiss it.
     */
    private void createExitDialog() {
        int normalColor = getResources().getColor(R.color.exit_dialog_btn_nomal);
        int pressedColor = getResources().getColor(R.color.exit_dialog_btn_pressed);
        View layout = View.inflate(BaseActivity.this, R.layout.exit_dialog, null);
        confirmButton = (Button)layout.findViewById(R.id.btn_yes);
        cancelButton = (Button)layout.findViewById(R.id.btn_no);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnTouchListener(new ConfirmButtonTouchListener(this, pressedColor, normalColor));
        cancelButton.setOnTouchListener(new CancelButtonTouchListener(this, pressedColor, normalColor));
        exitDialog = new Dialog(BaseActivity.this, R.style.exit_dialog);
        exitDialog.setContentView(layout);
        exitDialog.setCanceledOnTouchOutside(false);
        android.view.WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * finish() only schedules destruction, so entries leave the list later through onDestroy and
     * the index loop walks a list that is not shrinking under it. Static so the dialog listener
     * can call it without an instance.
     */
    public static void exitAll() {
        AdController.getInstance().loaded = false;
        if (activities.size() > 0) {
            for (int i = 0; i < activities.size(); ++i) {
                Activity activity = (Activity)activities.get(i);
                if (activity != null)
                    activity.finish();
            }
        }
    }

    protected void addToRoot(View view) {
        // An inflated page has no layout params of its own: it fills the container.
        rootContainer.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered first, so exitAll can finish this screen.
        activities.add(this);
        createExitDialog();
        setContentView(R.layout.root);
        rootContainer = (RelativeLayout)findViewById(R.id.root_activity_view_container);
        createExitPopup();
        exitMenuButton = (Button)findViewById(R.id.btn_exit);
        exitMenuButton.setOnClickListener(new ExitMenuClickListener(this));
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppLog.log("BaseActivity", "onDestroy");
        activities.remove(this);
    }

    /**
     * Back while the exit button is visible only hides it and returns true, consuming the key;
     * every other key, including menu, then goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event)
    {
        // The menu key toggles the exit button.
        if (keycode == KeyEvent.KEYCODE_MENU) {
            if (this.exitMenuButton.getVisibility() == View.VISIBLE)
                this.exitMenuButton.setVisibility(View.GONE);
            else {
                this.exitMenuButton.setVisibility(View.VISIBLE);
                this.exitMenuButton.bringToFront();
            }
        }
        else if ((keycode == KeyEvent.KEYCODE_BACK) && (this.exitMenuButton.getVisibility() == View.VISIBLE)) {
            this.exitMenuButton.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        PageTracker.onResume(this);
    }

    @Override
    public void onTrimMemory(int level)
    {
        System.gc();
        super.onTrimMemory(level);
    }
}
