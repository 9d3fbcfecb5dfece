/*
 * Builds the sliding side menu: a login header, a list of entries from AdController's choutiList,
 * and about, recommend and complaint rows. onCreateView inflates the layout and wires the rows.
 * Row visibility is set first by AdController's showWanpuWall flag and then by AppConfig.liteMode.
 * onActivityCreated fills the list adapter, and updateLoginState redraws the header from
 * PrivetixApplication when the views are built and on every resume. The header's buttons, the exit
 * dialog's buttons and the list items are handled by separate listener classes that receive this
 * fragment.
 */
package com.privetix.android.listing;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.activity.AboutActivity;
import com.privetix.android.activity.ComplainActivity;
import com.privetix.android.activity.LieyouActivity;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppConfig;
import com.privetix.android.config.AppLog;
import com.privetix.android.ads.AdController;
import com.privetix.android.entity.ChoutiInfo;
import com.privetix.android.image.ImageLoader;

public class MenuFragment extends ListFragment implements View.OnClickListener {
    private RelativeLayout aboutItem;
    private RelativeLayout recommendLayout;
    private RelativeLayout complainLayout;
    private ListView listView;
	/**
	 * Login header views, visible within the package to the listener classes that receive this
	 * fragment.
	 */
	View loginLayout = null;
	ImageView avatarView = null;
	TextView notLoginView = null;
	TextView userNameView = null;
    Button exitButton = null;
    Button idolButton = null;
    LinearLayout loggedInLayout = null;

    private void initViews(View rootView) {
        initLoginViews(rootView);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        aboutItem = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
        recommendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_recommend_install);
        complainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_points);

        aboutItem.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        complainLayout.setOnClickListener(this);

        // With the wall flag off, both rows and their two divider lines are hidden.
        if (AdController.getInstance().showWanpuWall) {
            recommendLayout.setVisibility(View.VISIBLE);
            complainLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
            complainLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_divider_line1).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_divider_line2).setVisibility(View.GONE);
        }
        TextView creditsText = (TextView) rootView.findViewById(R.id.tv_recommend_install);
        // The recommend row's label comes from the ad config, not from a string resource.
        creditsText.setText(AdController.getInstance().config.getMenuText());

        if (AppConfig.liteMode) { // 精简版不显示关于、推荐、投诉和分割线
            // Runs after the wall check, so lite mode hides these rows even when the flag is on.
            aboutItem.setVisibility(View.GONE);
            complainLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_divider_line1).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_divider_line2).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_shadow_divider_line).setVisibility(View.GONE);
        }
    }

    private void initLoginViews(View rootView) {
        loginLayout = rootView.findViewById(R.id.in_longin);
        // Every header view is looked up inside the included login layout, not in the whole menu.
        loggedInLayout = (LinearLayout) loginLayout.findViewById(R.id.ll_logined);
        avatarView = (ImageView) loginLayout.findViewById(R.id.iv_login);
        notLoginView  = (TextView) loginLayout.findViewById(R.id.tv_not_login);
        userNameView = (TextView) loginLayout.findViewById(R.id.tv_user_name);
        idolButton = (Button) loginLayout.findViewById(R.id.btn_my_idol);
        exitButton = (Button) loginLayout.findViewById(R.id.btn_exit_login);
        idolButton.setOnClickListener(new IdolClickListener(this));
        exitButton.setOnClickListener(new ExitLoginClickListener(this));
        // Called last, once every header view is assigned, because it touches them all.
        updateLoginState();
    }
    
    /**
     * Package-private so the click listeners can call it after a login or exit; onResume also calls
     * it to pick up changes made in other screens.
     */
    final void updateLoginState() {
        if (PrivetixApplication.isLoggedIn()) {
            // When logged in, tapping the header does nothing; the buttons inside it still work.
            loginLayout.setOnClickListener(null);
            notLoginView.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            userNameView.setText(PrivetixApplication.userInfo.nickName);
            ImageLoader loader = PrivetixApplication.getInstance().imageLoader;
            // On first launch, the avatar comes from userExtraInfo's headUrl when that object is
            // present; otherwise it comes from userInfo's avatarUrl. The default head shows while
            // the image loads.
            if(PrivetixApplication.firstLaunch && PrivetixApplication.userExtraInfo!=null)
                loader.displayImage(PrivetixApplication.userExtraInfo.headUrl, avatarView, R.drawable.default_head);
            else
                loader.displayImage(PrivetixApplication.userInfo.avatarUrl, avatarView, R.drawable.default_head);
        } else {
            notLoginView.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            // When logged out, tapping the header opens the login flow through LoginClickListener.
            loginLayout.setOnClickListener(new com.privetix.android.listener.LoginClickListener(getActivity()));
            // ImageLoader draws into the view's background, so resetting the background replaces
            // any avatar loaded earlier.
            avatarView.setBackgroundResource(R.drawable.default_head);
        }
    }
    
    protected void showExitDialog() {
        // Both button listeners get the dialog reference so they can dismiss it.
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_has_dim);
        View content = View.inflate(getActivity(), R.layout.confirm_exit, null);
        content.setBackgroundResource(R.drawable.dialog_bk);
        View cancelExit = content.findViewById(R.id.btn_cancel_exit);
        cancelExit.setOnClickListener(new CancelExitListener(this, dialog));
        View exit = content.findViewById(R.id.btn_exit);
        exit.setOnClickListener(new ExitConfirmListener(this, dialog));
        dialog.setContentView(content);
        // The dialog is cancelable, so the back key also closes it without exiting.
        dialog.setCancelable(true);
        dialog.show();
    }
    
    protected void clearAccountPrefs(Context context) {
        Log.e("SlidingMenuListFragment", "clearAccountInSharePre");
        // Preferences are named after the package and opened in private mode; all saved login
        // fields are cleared in one commit.
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_logined_last_time", false);
        editor.putString("login_account", "").putString("login_password", "")
                .putLong("last_login_time", 0l).commit();
    }
    
    protected void openIdolPage() {
        FragmentActivity activity  = getActivity();
        // The user's bid selects the page, and the current time in milliseconds as t makes each
        // URL different.
        String url = "http://m.videoshare.example/mobile/home.php?action=idol&bid=" + PrivetixApplication.userInfo.bid + "&from=android&aipaiMobile=1&t=" + System.currentTimeMillis();
        Intent intent = new Intent(activity, LieyouActivity.class);
        // The address is passed to LieyouActivity as the "baseUrl" extra.
        intent.putExtra("baseUrl", url);
        startActivity(intent);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.log("SlidingMenuListFragment", "onActivityCreated");
        // Skips the setup when the fragment is not attached to an activity.
        if(isAdded()){
         // 设置List的Adapter实例
            MenuListAdapter listAdapter = new MenuListAdapter(this, getActivity());
            Log.d("spy", "AdControler.getInstance().mChoutiInfos.size() == "
                    + AdController.getInstance().choutiList.size());
            // Entries are copied in the order of AdController's choutiList, and each is cast to
            // ChoutiInfo.
            for (int i = 0; i < AdController.getInstance().choutiList.size(); i++) {
                listAdapter.add((ChoutiInfo) AdController.getInstance().choutiList.get(i));
            }
            setListAdapter(listAdapter);
            // Item clicks go to MenuItemClickListener, which receives this fragment.
            listView.setOnItemClickListener(new MenuItemClickListener(this));   
        }
       
    }
    
    @Override
    public void onClick(View v) {
        // Compared by identity against the three row views wired in initViews.
        if (v == aboutItem) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
        } else if (v == recommendLayout) {
            // The recommend row opens the credits task through AdController instead of starting an
            // activity here.
            AdController.getInstance().openCreditsTask(getActivity());
        } else if (v == complainLayout) {
            getActivity().startActivity(new Intent(getActivity(), ComplainActivity.class));
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log("SlidingMenuListFragment", "onCreate");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout parameters are not applied. The layout
        // must hold a ListView with the id android.R.id.list, which initViews looks up and
        // ListFragment's adapter calls use.
        View rootView = inflater.inflate(R.layout.slidingmenu_list, null);
        initViews(rootView);
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        updateLoginState();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
