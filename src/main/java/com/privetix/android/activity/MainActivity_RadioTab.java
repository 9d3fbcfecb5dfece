/*
 * Hosts the main screen: a strip of radio-button tabs over a ViewPager of fragments, a left
 * sliding menu, an ad banner, a credits entry button and an exit button with a confirm dialog.
 * onCreate wires these in a fixed order, and the views are looked up in findViews, which runs
 * inside initTabs, so anything touching pager, moneyEntryButton or adContainer must come after
 * initTabs. The tab list held by AdController drives both the radio buttons and the page
 * fragments, and each is built by walking that list in index order. Lite mode hides the tab strip
 * and keeps only type 1 tabs. Shared preferences hold the first start time and the system tip
 * schedule, and the current page survives recreation through the saved-state bundle.
 */
package com.privetix.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.base.RadioTabFragment;
import com.privetix.android.config.AppConfig;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.ads.AdController;
import com.privetix.android.entity.TabInfo;
import com.privetix.android.listing.GanhuoFragment;
import com.privetix.android.listing.HeroFragment;
import com.privetix.android.listing.LiveShowFragment;
import com.privetix.android.listing.MenuFragment;
import com.privetix.android.listing.NewsFragment;
import com.privetix.android.listing.StarFragment;
import com.privetix.android.view.ActionBarTitleView;
import com.privetix.android.view.SyncHorizontalScrollView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.analytics.sdk.mobile.probe.PageTracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;

public class MainActivity_RadioTab extends SlidingFragmentActivity implements View.OnClickListener {
    /**
     * Static, so every instance shares it; findViews reassigns it each time an instance builds its
     * views, and updateAdVisibility and hideAd act on whichever value was set last.
     */
    private static LinearLayout adContainer;
    private ImageView rightArrow;
    /**
     * Set only in full mode by initTabs; it stays 0 in lite mode.
     */
    private int tabWidth;
    ViewPager pager;
    private TabPagerAdapter pagerAdapter;
    private Button moneyEntryButton;
    RelativeLayout.LayoutParams indicatorLayoutParams;
    Button exitButton = null;
    Button yesButton;
    Button noButton;
    Dialog exitDialog;
    public static SlidingMenu slidingMenu;
    /**
     * Static list of page fragments, replaced by createTabFragments in initTabs just before the
     * pager adapter is created and attached.
     */
    public static ArrayList tabFragments = new ArrayList();
    /**
     * Empty bundle made by initArguments and handed to the MenuFragment in initMenu; when it is
     * null, the menu fragment gets no arguments.
     */
    private Bundle menuArguments;
    private RelativeLayout navLayout;
    SyncHorizontalScrollView mHsv;
    RadioGroup mRadioGroup;
    ImageView mIvNavIndicator;
    // Left edge of the checked tab, where the indicator's next slide starts.
    float indicatorLeft = 0;
    private ImageView leftArrow;
    final int firstConst = 5;
    final int secondConst = 5;
    final int thirdConst = 5;
    private BroadcastReceiver loginReceiver = new LoginReceiver(this);
    public IUmengRegisterCallback registerCallback = new UmengRegisterCallback(this);
    int previousPosition = 0;
    boolean tabSwitching = false;
    int currentPage = 0;
    private ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);
    private RadioGroup.OnCheckedChangeListener checkedListener = new TabCheckedChangeListener(this);
    boolean indicatorMoved = false;
    final int startPage = 0;
    final int secondPage = 1;
    /**
     * Receives the delayed messages 0 and 1 that scheduleTips posts.
     */
    Handler handler = new TabHandler(this);
    /**
     * Checked by scheduleTips before posting message 0; when true, that message is not posted.
     */
    boolean delayedTaskHandled = false;
    /**
     * Checked by scheduleTips before posting message 1; when true, the tip message is not posted.
     */
    boolean systemTipHandled = false;

    // Shows the update fragment once three days have passed since the first start.
    private void showUpdateIfNeeded(Bundle savedInstanceState) {
        long timeSinceFirstStart = 0;
        SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        long firstStartTime = sp.getLong("first_start_time", 0);
        // A stored value of zero or less, including the default 0 when the key is absent, counts
        // as the first start: the time is recorded and nothing is shown this run.
        if (0 >= firstStartTime) {
            sp.edit().putLong("first_start_time", System.currentTimeMillis()).commit();
        } else {
            timeSinceFirstStart = System.currentTimeMillis() - firstStartTime;
            // The product is 259,200,000 ms, which still fits in an int.
            if (timeSinceFirstStart >= 3 * 24 * 60 * 60 * 1000) {
                // Only on a fresh start, because after recreation the fragment manager restores
                // the fragment it already holds, and adding it again would give a second copy.
                if (savedInstanceState == null) {
                    FragmentManager fm = getSupportFragmentManager();
                    UpdateCheckFragment fragment = new UpdateCheckFragment();
                    fm.beginTransaction().add(fragment, "UpdateFragment").commit();
                    FragmentManager.enableDebugLogging(true);
                }
            }
        }
    }

    /**
     * Tells AdController that the ad area is visible, loads the ad into the shared container, then
     * hides the container while page 0 is current; updateBanner calls this only when banner ads
     * are on.
     */
    private void setupAdControl(ViewPager viewPager) {
        AdController.getInstance().onAdVisibilityChanged(this, true);
        AdController.getInstance().showAd(this, adContainer);
        if (viewPager.getCurrentItem() == 0)
            adContainer.setVisibility(View.GONE);
    }

    private void logIntent() {
        Log.e("testtab", "goOn :  intent == " + getIntent());
    }

    /**
     * Builds the menu, the sliding menu and the views, then the tabs. Lite mode hides the tab
     * strip, arrows, indicator and divider line and attaches only the pager; full mode sizes the
     * indicator to one tab, builds the radio buttons and applies colors, then attaches both
     * listeners before the first tab is checked.
     */
    private void initTabs(Bundle savedInstanceState) {
        initMenu(savedInstanceState);
        setupSlidingMenu();
        findViews();
        if (AppConfig.liteMode) {
            mIvNavIndicator.setVisibility(View.GONE);
            mHsv.setVisibility(View.GONE);
            navLayout.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            mIvNavIndicator.setVisibility(View.GONE);
            mIvNavIndicator.setVisibility(View.GONE);
            mIvNavIndicator.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
            tabFragments = createTabFragments();
            pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
        } else {
            indicatorLayoutParams = (RelativeLayout.LayoutParams) mIvNavIndicator.getLayoutParams();
            // The visible strip holds five tabs: on a 1080 px wide screen, each tab and the
            // indicator are 216 px wide.
            tabWidth = (ScreenUtil.getScreenWidth(this) / 5);
            ViewGroup.LayoutParams layoutParams = mIvNavIndicator.getLayoutParams();
            layoutParams.width = tabWidth;
            mIvNavIndicator.setLayoutParams(layoutParams);
            mHsv.setup(navLayout, leftArrow, rightArrow, this);
            buildNavTabs();
            applyThemeColor();
            tabFragments = createTabFragments();
            pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            // Both listeners are attached before mRadioGroup.check(0), so the initial check
            // already goes through checkedListener.
            pager.setOnPageChangeListener(pageChangeListener);
            mRadioGroup.setOnCheckedChangeListener(checkedListener);
            updateBanner();
            // buildNavTabs gives each radio button its list index as id, so id 0 is the first tab.
            mRadioGroup.check(0);
        }
    }

    private void setupPush() {
        registerPush();
    }

    /**
     * Sets the view shown behind the content. On a fresh start it puts a new MenuFragment into
     * menu_frame; after recreation the fragment manager has already restored that fragment, so
     * nothing new is added.
     */
    private void initMenu(Bundle savedInstanceState) {
        setBehindContentView(R.layout.slidingmenu_frame);
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ListFragment fragment = new MenuFragment();
            if (menuArguments != null)
                fragment.setArguments(menuArguments);
            transaction.replace(R.id.menu_frame, fragment);
            transaction.commit();
        } else {
            ListFragment listFragment = (ListFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }
    }

    /**
     * Signals the app start to the push agent, then enables it with registerCallback and logs the
     * current registration id.
     */
    private void registerPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        PushAgent.getInstance(this).onAppStart();
        pushAgent.enable(registerCallback);
        Log.e("MainActivity_RadioTab", "device_token == " + UmengRegistrar.getRegistrationId(this));
    }

    /**
     * Replaces the action bar content with a custom title view sized to the screen width.
     */
    private void initActionBar() {
        ActionBarTitleView titleBar = new ActionBarTitleView(this);
        titleBar.setScreenWidth(ScreenUtil.getScreenWidth(this));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(titleBar);
    }

    /**
     * Listens for the loginResult broadcast; onDestroy unregisters this receiver, which keeps each
     * registration paired with one unregister.
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginResult");
        registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Posts message 1 after 10 s when shouldShowTip says the tip is due, and message 0 after 48 s,
     * each skipped if its flag is already set. onCreate calls this only in full mode, so it runs
     * once per creation.
     */
    private void scheduleTips() {
        if ((!systemTipHandled) && (shouldShowTip()))
            handler.sendEmptyMessageDelayed(1, 10000);
        if (!delayedTaskHandled)
            handler.sendEmptyMessageDelayed(0, 48000);
    }

    private void initExitButton() {
        exitButton = ((Button) findViewById(R.id.btn_exit));
        exitButton.setOnClickListener(new ExitButtonClickListener(this));
        initExitDialog();
    }

    /**
     * Builds the exit confirmation dialog but does not show it. Both buttons report to onClick,
     * and each gets a touch listener with the pressed and normal colors. Touching outside the
     * dialog does not cancel it.
     */
    private void initExitDialog() {
        int normalColor = getResources().getColor(R.color.exit_dialog_btn_nomal);
        int pressedColor = getResources().getColor(R.color.exit_dialog_btn_pressed);
        View dialogLinearLayout = View.inflate(this, R.layout.exit_dialog, null);
        yesButton = ((Button) dialogLinearLayout.findViewById(R.id.btn_yes));
        noButton = ((Button) dialogLinearLayout.findViewById(R.id.btn_no));
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        yesButton.setOnTouchListener(new ExitDialogTouchListener(this, pressedColor, normalColor));
        noButton.setOnTouchListener(new ExitDialogTouchListener(this, pressedColor, normalColor));
        exitDialog = new Dialog(this, R.style.exit_dialog);
        exitDialog.setContentView(dialogLinearLayout);
        exitDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = exitDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Maps each TabInfo in AdController's list to a fragment by its numeric type and passes the
     * TabInfo under the key tabInfo; types 1 and 6 also get isMainActivity set to true. The type
     * string is parsed with Integer.valueOf, so a non-numeric type throws NumberFormatException.
     */
    private ArrayList createTabFragments() {
        ArrayList fragments = new ArrayList();
        RadioTabFragment radioTabFragment = null;
        StarFragment starFragment = null;
        GanhuoFragment ganhuoFragment = null;
        LiveShowFragment liveShowFragment = null;
        NewsFragment newsFragment = null;
        RadioTabFragment videoTabFragment = null;
        HeroFragment heroFragment = null;
        TabInfo tabInfo = null;
        // Lite mode keeps only type 1 tabs and skips every other type.
        if (AppConfig.liteMode) {
            for (int i = 0; i < AdController.getInstance().tabs.size(); i++) {
                tabInfo = (TabInfo) AdController.getInstance().tabs.get(i);
                if (1 == Integer.valueOf(tabInfo.type).intValue()) {
                    radioTabFragment = new RadioTabFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("tabInfo", tabInfo);
                    bundle.putBoolean("isMainActivity", true);
                    radioTabFragment.setArguments(bundle);
                    fragments.add(radioTabFragment);
                }
            }
        } else {
            for (int i = 0; i < AdController.getInstance().tabs.size(); i++) {
                tabInfo = (TabInfo) AdController.getInstance().tabs.get(i);
                // Types outside 1 to 7 add no fragment. Example: tabs typed 1, 5 and 9 give a
                // RadioTabFragment, a NewsFragment and nothing for the 9, so the list holds two
                // fragments.
                switch (Integer.valueOf(tabInfo.type).intValue()) {
                    case 1:
                        radioTabFragment = new RadioTabFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("tabInfo", tabInfo);
                        bundle.putBoolean("isMainActivity", true);
                        radioTabFragment.setArguments(bundle);
                        fragments.add(radioTabFragment);
                        break;
                    case 2:
                        starFragment = new StarFragment();
                        Bundle starArgs = new Bundle();
                        starArgs.putParcelable("tabInfo", tabInfo);
                        starFragment.setArguments(starArgs);
                        fragments.add(starFragment);
                        break;
                    case 3:
                        ganhuoFragment = new GanhuoFragment();
                        Bundle ganhuoArgs = new Bundle();
                        ganhuoArgs.putParcelable("tabInfo", tabInfo);
                        ganhuoFragment.setArguments(ganhuoArgs);
                        fragments.add(ganhuoFragment);
                        break;
                    case 4:
                        liveShowFragment = new LiveShowFragment();
                        Bundle liveShowArgs = new Bundle();
                        liveShowArgs.putParcelable("tabInfo", tabInfo);
                        liveShowFragment.setArguments(liveShowArgs);
                        fragments.add(liveShowFragment);
                        break;
                    case 5:
                        newsFragment = new NewsFragment();
                        Bundle newsArgs = new Bundle();
                        newsArgs.putParcelable("tabInfo", tabInfo);
                        newsFragment.setArguments(newsArgs);
                        fragments.add(newsFragment);
                        break;
                    case 6:
                        // A video tab is what RadioTabFragment shows.
                        videoTabFragment = new RadioTabFragment();
                        Bundle videoTabArgs = new Bundle();
                        videoTabArgs.putParcelable("tabInfo", tabInfo);
                        videoTabArgs.putBoolean("isMainActivity", true);
                        videoTabFragment.setArguments(videoTabArgs);
                        fragments.add(videoTabFragment);
                        break;
                    case 7:
                        heroFragment = new HeroFragment();
                        Bundle heroArgs = new Bundle();
                        heroArgs.putParcelable("tabInfo", tabInfo);
                        heroFragment.setArguments(heroArgs);
                        fragments.add(heroFragment);
                        break;
                }

            }
        }
        return fragments;
    }

    /**
     * Gives the indicator and the divider line one shared color int chosen by appId, and ids 35
     * and 38 get the same value. An appId not listed leaves the colors from the layout in place.
     */
    private void applyThemeColor() {
        if ("1".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-5498880);
            findViewById(R.id.line).setBackgroundColor(-5498880);
        } else if ("4".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-7644927);
            findViewById(R.id.line).setBackgroundColor(-7644927);
        } else if ("5".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-16566655);
            findViewById(R.id.line).setBackgroundColor(-16566655);
        } else if ("16".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-9782992);
            findViewById(R.id.line).setBackgroundColor(-9782992);
        } else if ("24".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-15893803);
            findViewById(R.id.line).setBackgroundColor(-15893803);
        } else if ("29".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-10219508);
            findViewById(R.id.line).setBackgroundColor(-10219508);
        } else if ("35".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-9759472);
            findViewById(R.id.line).setBackgroundColor(-9759472);
        } else if ("38".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-9759472);
            findViewById(R.id.line).setBackgroundColor(-9759472);
        } else if ("31".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-13158601);
            findViewById(R.id.line).setBackgroundColor(-13158601);
        } else if ("14".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-5071245);
            findViewById(R.id.line).setBackgroundColor(-5071245);
        } else if ("33".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-5428224);
            findViewById(R.id.line).setBackgroundColor(-5428224);
        } else if ("12".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-7314124);
            findViewById(R.id.line).setBackgroundColor(-7314124);
        } else if ("34".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-15692095);
            findViewById(R.id.line).setBackgroundColor(-15692095);
        } else if ("44".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-14874542);
            findViewById(R.id.line).setBackgroundColor(-14874542);
        } else if ("43".equals(PrivetixApplication.appId)) {
            mIvNavIndicator.setBackgroundColor(-10417152);
            findViewById(R.id.line).setBackgroundColor(-10417152);
        }
    }

    /**
     * Acts only when banner ads are on: a showCount of 3 or more hides the container, and 2 or
     * less shows it. With banner ads off, the visibility is left unchanged.
     */
    final void updateAdVisibility() {
        if (AdController.getInstance().showBannerAd) {
            if (AdController.getInstance().showCount > 2) adContainer.setVisibility(View.GONE);
            else adContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the shared container whatever the banner settings are.
     */
    final void hideAd() {
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Must run after setContentView, and every later use of these fields depends on it.
     */
    private void findViews() {
        navLayout = ((RelativeLayout) findViewById(R.id.rl_nav));
        mHsv = ((SyncHorizontalScrollView) findViewById(R.id.mHsv));
        mRadioGroup = ((RadioGroup) findViewById(R.id.rg_nav_content));
        mIvNavIndicator = ((ImageView) findViewById(R.id.iv_nav_indicator));
        leftArrow = ((ImageView) findViewById(R.id.iv_nav_left));
        rightArrow = ((ImageView) findViewById(R.id.iv_nav_right));
        pager = ((ViewPager) findViewById(R.id.pager));
        adContainer = ((LinearLayout) findViewById(R.id.AdLinearLayout));
        moneyEntryButton = ((Button) findViewById(R.id.ibtn_get_privetix_money_entry2));
    }

    /**
     * Clears the group first so that a second call does not duplicate tabs. It then inflates one
     * RadioButton per TabInfo, tabWidth wide and full height, with its list index as id, so
     * check(i) selects tab i.
     */
    private void buildNavTabs() {
        mRadioGroup.removeAllViews();
        for (int i = 0; i < AdController.getInstance().tabs.size(); i++) {
            TabInfo tabInfo = (TabInfo) AdController.getInstance().tabs.get(i);
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nav_radiogroup_item2, null);
            RadioButton radioButton = (RadioButton) view;
            radioButton.setId(i);
            radioButton.setText(tabInfo.title);
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            mRadioGroup.addView(radioButton);
        }
    }

    /**
     * Logs the ad state, then returns early if the pager, the entry button or the ad config is
     * missing. Otherwise it sets up the banner when banner ads are on, pads the entry text and
     * shows the button only when the offer wall flag is on.
     */
    private void updateBanner() {
        Log.i("MainActivity_RadioTab", "AdControler.getInstance() == " + AdController.getInstance());
        Log.i("MainActivity_RadioTab", "showBannerAdAndChaping == " + AdController.getInstance().showBannerAd);
        Log.i("MainActivity_RadioTab", "mViewPager == " + pager);
        Log.i("MainActivity_RadioTab", "btnGotoStore == " + pager);
        Log.i("MainActivity_RadioTab", "mPrivetixConfig == " + AdController.getInstance().config);
        if ((AdController.getInstance() == null) || (pager == null) || (moneyEntryButton == null) || (AdController.getInstance().config == null)) {
            return;
        }
        if (AdController.getInstance().showBannerAd) setupAdControl(pager);
        // A screen exactly 1080 px wide gets seven tab characters before the text; every other
        // width gets three tabs and two spaces.
        if (ScreenUtil.getScreenWidth(this) == 1080) {
            moneyEntryButton.setText("\t\t\t\t\t\t\t" + AdController.getInstance().config.getMoneyEntryText());
        } else {
            moneyEntryButton.setText("\t\t\t  " + AdController.getInstance().config.getMoneyEntryText());
        }
        moneyEntryButton.setOnClickListener(this);
        if (AdController.getInstance().showWanpuWall) {
            moneyEntryButton.setVisibility(View.VISIBLE);
        } else {
            moneyEntryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the menu in the static field that onKeyDown reads. The menu opens from the left with
     * a shadow, an offset taken from dimens and a 0.35 fade, and it can be dragged from anywhere
     * on the content.
     */
    private void setupSlidingMenu() {
        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35F);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    private void initArguments() {
        menuArguments = new Bundle();
    }

    /**
     * Shows a tip dialog that cannot be cancelled, with both buttons sharing one
     * DialogClickListener. It then stores now as the last show time, and now plus seven days as
     * the target time that shouldShowTip compares against.
     */
    final void showSystemTip() {
        Dialog dialog = new Dialog(this, R.style.Dialog_has_dim);
        View view = View.inflate(this, R.layout.system_tip, null);
        view.setBackgroundResource(R.drawable.dialog_bk);
        DialogClickListener listener = new DialogClickListener(this, dialog);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        view.findViewById(R.id.btn_ok).setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        long nowTime = System.currentTimeMillis();
        // Long arithmetic, so 604,800,000 ms is added to now without int overflow.
        long weekLaterTime = nowTime + 7L * 24L * 60L * 60L * 1000L;
        sp.edit().putLong("lastShowSystemTipTime", nowTime).commit();
        sp.edit().putLong("showSystemTipTime", weekLaterTime).commit();
    }

    /**
     * False when the offer wall is off, and true when no target is stored, so the first tip can
     * show. Otherwise it is true only when now is within one day of the target on either side and
     * the tip was not shown in the last 24 h. Example: the tip is shown on day 0, so the target is
     * day 7; on day 6.5 the gap is 0.5 day and the last show was 6.5 days ago, so true; on day 9
     * the gap is 2 days, so false.
     */
    private boolean shouldShowTip() {
        boolean flagTip = true;
        if (!AdController.getInstance().showWanpuWall) flagTip = false;
        else {
            SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            long targetTime = sp.getLong("showSystemTipTime", -1);
            if (-1L != targetTime) {
                long timeDiff = Math.abs(System.currentTimeMillis() - targetTime);
                if (timeDiff < 24L * 60L * 60L * 1000L) {
                    if (wasTipShownToday()) flagTip = false;
                } else {
                    flagTip = false;
                }
            }
        }
        return flagTip;
    }

    /**
     * True when a last show time is stored and lies less than 24 h from now in either direction; a
     * missing key, read as -1, gives false.
     */
    private boolean wasTipShownToday() {
        boolean flagShowed = true;
        SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        long lastShowTime = sp.getLong("lastShowSystemTipTime", -1);
        if (-1L == lastShowTime) flagShowed = false;
        else {
            long timeDiff = Math.abs(System.currentTimeMillis() - lastShowTime);
            if (timeDiff >= 24L * 60L * 60L * 1000L) flagShowed = false;
        }
        return flagShowed;
    }

    @Override
    public void onClick(View view) {
        // Yes ends the ad sessions, clears AdController's running flag and finishes the activity;
        // No only dismisses the dialog; the entry button opens the credits task. Other views do
        // nothing here.
        if (view == yesButton) {
            exitDialog.dismiss();
            AdController.getInstance().exitAds(this);
            AdController.getInstance().running = false;
            finish();
        } else if (view == noButton) {
            exitDialog.dismiss();
        } else if (view == moneyEntryButton) {
            AdController.getInstance().openCreditsTask(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_radio_tab);
        // Added to the shared activity list here and removed in onDestroy.
        BaseActivity.activities.add(this);
        ScreenUtil.init(this);
        // Needs only the preferences and the fragment manager, so it can run before the views are
        // looked up.
        showUpdateIfNeeded(savedInstanceState);
        if (!AppConfig.liteMode) {
            if (!PrivetixApplication.initialized) {
                PrivetixApplication.getInstance().refreshIfConnected();
            }
            setupPush();
        }
        initExitButton();
        initActionBar();
        // initArguments must come before initTabs, because initMenu passes menuArguments to the
        // menu fragment.
        initArguments();
        if (!AppConfig.liteMode)
            AdController.getInstance();
        initTabs(savedInstanceState);
        if (!AppConfig.liteMode)
            scheduleTips();
        registerLoginReceiver();
        // In full mode this restored page is reset to 0 just below, so here it takes effect only
        // in lite mode.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("currentPagePosition");
        }
        if (AppConfig.liteMode) {
            // moneyEntryButton is looked up inside initTabs, so this must come after that call.
            moneyEntryButton.setVisibility(View.GONE);
        } else {
            currentPage = 0;
        }
        // Scrolls smoothly to the chosen page; in full mode that is always page 0 at this point.
        pager.setCurrentItem(currentPage, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.log("MainActivity_RadioTab", "onDestroy");
        BaseActivity.activities.remove(this);
        // Pairs with registerLoginReceiver in onCreate.
        unregisterReceiver(loginReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, on its first press only: hides the exit button if it is shown, otherwise shows the
        // exit dialog when the menu is closed, otherwise closes the menu; all three return true.
        // Menu toggles the exit button: hiding it returns true, and showing it brings it to the
        // front and returns true when the sliding menu is open, otherwise the key falls through to
        // super. Other keys and repeated back presses go to super.
        boolean handled = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (exitButton.getVisibility() == View.VISIBLE))
                exitButton.setVisibility(View.GONE);
            else if (!slidingMenu.isMenuShowing())
                exitDialog.show();
            else slidingMenu.toggle();
        } else {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (exitButton.getVisibility() == View.VISIBLE) {
                    exitButton.setVisibility(View.GONE);
                    return handled;
                } else {
                    exitButton.setVisibility(View.VISIBLE);
                    exitButton.bringToFront();
                    if (slidingMenu.isMenuShowing()) return handled;
                }
            }
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("testtab", "testtab intent == " + intent);
        // setIntent makes later getIntent calls, including the one in logIntent, return this
        // intent instead of the one that started the activity.
        setIntent(intent);
        logIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.log("MainActivity_RadioTab", "onPause");
        // Both analytics agents are paused here and resumed in onResume, keeping their sessions in
        // step with the visible screen.
        MobclickAgent.onPause(this);
        PageTracker.onPause(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // On recreation this runs after onCreate, so the saved page replaces the reset to 0
            // that onCreate makes in full mode.
            currentPage = savedInstanceState.getInt("currentPagePosition");
            if (pager != null)
                pager.setCurrentItem(currentPage, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.log("MainActivity_RadioTab", "onResume");
        MobclickAgent.onResume(this);
        PageTracker.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate and onRestoreInstanceState read back.
        outState.putInt("currentPagePosition", currentPage);
    }
}
