/*
 * Holds process-wide state in static fields and, in onCreate, sets up the shared media player,
 * screen metrics, the promotion channel id, the CDN switch, push handling, the ad-wall config
 * request and a login from saved credentials. Order matters: the channel id is loaded before the
 * init URL and the config URL embed it. Network requests started here report back through handler
 * classes that receive this instance. Push handlers call back into showNotification,
 * showUrlNotification and requestCardAndNotify to post notifications.
 */
package com.privetix.android.base;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.ads.AdController;
import com.privetix.android.image.ImageLoader;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.config.CookieUtil;
import com.privetix.android.config.NetworkUtils;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.entity.UserExtraInfo;
import com.privetix.android.entity.UserInfo;
import com.privetix.android.net.HttpClient2;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivetixApplication extends Application {
	/**
	 * VIP等级
	 */
	public static String vipLevel;

	/** 应用单例对象 */
	private static PrivetixApplication instance;

	/**
	 * These four are filled by readScreenMetrics during onCreate and stay zero until then.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int screenDensityDpi;
	public static float screenDensity;

	public static Context appContext;
	public static float letvPlayPercent;

	public ImageLoader imageLoader;// 异步加载图片管理器。

	/** 切片缩略图大小配置。长X宽单位都是像素 */
	public static int thumbWidth = 200;
	public static int thumbHeight = 200;

	/** 用户信息 */
	public static UserInfo userInfo;

	/** 用户附加信息 */
	public static UserExtraInfo userExtraInfo;

	/** 积分规则 */
	public static String pointsRule;

	/** 积分墙列表（广告商名） */
	public static ArrayList wallNames;

	/** 积分规则说明 */
	public static String pointsDescription;

	/** 共用的媒体播放器 */
	public PrivetixMediaPlayer mediaPlayer = null;

	/** topVideosUrl 用于获取排行榜 */
	public static String topVideosUrl = "http://www.videosite.example/api/privetixApp.php?action=top&key=YOUR_API_KEY&gameId=1063&menuid=1&type=click&time=day&page=%d";

	/** searchVideosUrl 用于获取搜索结果 */
	public static String searchVideosUrl = "http://www.videosite.example/api/privetixApp.php?action=searchVideo&menuid=2&gameid=1063&keyword=%E6%B7%B1%E6%B8%8A%E7%88%86%E7%B2%89&key=YOUR_API_KEY&page=%d";

	/** pkSearchUrl 用于获取PK结果 */
	public static String pkSearchUrl = "http://www.videosite.example/api/privetixApp.php?action=searchVideo&menuid=3&gameid=1063&keyword=PK+DNF&key=YOUR_API_KEY&page=%d";

	/** drawSearchUrl 用于获取刷图视频搜索结果 */
	public static String drawSearchUrl = "http://www.videosite.example/api/privetixApp.php?action=searchVideo&menuid=4&gameid=1063&keyword=%E5%88%B7%E5%9B%BE+%E7%AB%9E%E9%80%9F+DNF&key=YOUR_API_KEY&page=%d";

	/** strategySearchUrl 用于获取DNF攻略搜索结果 */
	public static String strategySearchUrl = "http://www.videosite.example/api/privetixApp.php?action=searchVideo&menuid=5&gameid=1063&keyword=%E6%94%BB%E7%95%A5+%E8%A7%A3%E8%AF%B4+DNF&key=YOUR_API_KEY&page=%d";

	/** cardUrl 卡片内容 */
	public static String cardUrl = "http://www.videosite.example/api/user.php?action=card&key=YOUR_USER_API_KEY";

	/** 搜索关键字更新列表 */
	public static String searchKeywordsUrl = "http://www.videosite.example/api/privetixApp.php?action=keywords&key=YOUR_API_KEY&appid=1";

	/** 菜单列表 */
	public static String menuUrl = "http://www.videosite.example/api/privetixApp.php?action=menu&key=YOUR_API_KEY&appid=1";
	
	/**应用初始化URL*/
	public static String initUrl = null;

	/** 标题，url替换规则 */
	public static String[] replaceRules = { "0", "0", "whc", "0", "0", "khc",
			"100", "50" };

	/**
	 * 按替换规则替换标题中的"hc"
	 * 
	 * @param rules
	 * @param title
	 * @return title
	 */
	public static String applyReplaceRules(String[] rules, String title) {
		// 仅当开启替换时才继续进行
		if (Integer.valueOf(rules[0]) == 1) {
			// Rule slots: index 0 enables replacement, 1 and 4 are percentages, and 2 and 5 are
			// the replacement strings. With the default rules index 0 is "0", so titles come back
			// unchanged.
			final float ratio1 = Float.valueOf(rules[1]) / 100;
			final float ratio2 = Float.valueOf(rules[4]) / 100;
			// Two separate draws: with ratio1 0.3 and ratio2 0.5, the first replacement happens
			// 30% of the time and the second about 0.7 × 0.5 = 35%; otherwise the title is
			// returned as is.
			if (Math.random() < ratio1) {
				title = title.replace("hc", rules[2]);
			} else if (Math.random() < ratio2) {
				title = title.replace("hc", rules[5]);
			}
		}
		return title;
	}

	/**
	 * Picks the value once per process: Math.random()*7+2 truncated lies in 2..8, never 0, so the
	 * zero check lets the draw happen only the first time.
	 */
	public static int getRandomBucket() {
		if (randomBucket == 0) {
			randomBucket = (int) (Math.random() * 7 + 2);
		}
		return PrivetixApplication.randomBucket;
	}

	/** 随机种子 */
	static int randomBucket = 0;

	/** 是否是第一次启动 */
	public static boolean firstLaunch = false;

	/**
	 * 获取Application单例
	 * 
	 * @return PrivetixApplication
	 */
	public static synchronized PrivetixApplication getInstance() {
		if (instance == null) {
			System.out.println("currentThreadName:"
					+ Thread.currentThread().getName());
			instance = new PrivetixApplication();
		}
		return instance;
	}

	/**
	 * Read in onCreate to decide whether autoLogin runs; within this class it changes only through
	 * setLoggedIn.
	 */
	static boolean loggedIn = false;

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static void setLoggedIn(boolean state) {
		loggedIn = state;
	}

	// 下载排行榜的当前页
	public static int pageIndex = 0;

	/**
	 * 推广渠道号
	 */
	public static String appId = "29";

	public static boolean useCdn = false;
	public static boolean wallConfigLoaded = false;
	/**当前积分*/
	public static int points = 0;

	private PushAgent pushAgent;
	
	public static boolean networkAvailable = false;

	/** Set once the points config has arrived. */
	public static boolean initialized = false;

	/**
	 * 推送消息监听
	 */
	UmengMessageHandler messageHandler = new PushMessageHandler(this);
	/**
	 * 推送点击监听
	 */
	UmengNotificationClickHandler clickHandler = new PushClickHandler(this);

	/**
	 * Copies the display's pixel size and density into the static screen fields; onCreate calls it
	 * right after creating the shared player.
	 */
	public void readScreenMetrics() {
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		screenDensityDpi = dm.densityDpi;
		screenDensity = dm.density;
		Log.e("PrivetixApplication", "PrivetixApplication.screenWidth == "
				+ screenWidth);
		Log.e("PrivetixApplication", "PrivetixApplication.screenHeight == "
				+ screenHeight);
	}

	/**
	 * 如果网络已经连接，则从服务器拉取wap程序墙的状态信息
	 */
	public void refreshIfConnected() {
		// The wall config is fetched only when the ad controller has the wall enabled and the
		// network is up; otherwise nothing is requested.
		if (AdController.getInstance().showWanpuWall
				&& NetworkUtils.isNetworkAvailable(appContext)) {
			requestConfig();
		}
	}

	/**
	 * 构建请求配置的url
	 * 
	 * @return
	 */
	public String buildConfigUrl() {
		// 设备号中的-替换为x
		AppVersionUtils.getUdid(this).replaceAll("-", "x");
		// The URL embeds appId, so this must run after loadAppId has set it.
		String url = "http://m.videosite.example/mobile/apps/jifen_action-getConfig_appType-android_appId-"+appId+".html";
		Log.d("PrivetixApplication", "configUrl == " + url);
		return url;
	}

	/**
	 * 获取服务器对广告墙的设置
	 */
	public void requestConfig() {
		// The request is asynchronous; ConfigResponseHandler receives the response along with this
		// application.
		HttpClient2.get(buildConfigUrl(), null, new ConfigResponseHandler(this));
	}

	/**
	 * 展示推送消息
	 * @param context
	 * @param intent
	 * @param cls 类名称
	 * @param title 
	 * @param content
	 * @param action
	 * @param msg
	 */
	void showNotification(Context context, Intent intent, Class cls, String title,String content,int action,UMessage msg)
	{
		 // For appId 38 or 31 nothing is posted; every other channel builds and shows the
		 // notification.
		 if("38".equals(appId) || "31".equals(appId)){
			 
		 }else{
			 intent.putExtra("fromPushMsgNotifi",true);
			 intent.putExtra("UMessage",msg.getRaw().toString());
			 // Putting cls's declared parent under the target intent means Back from the opened
			 // screen goes to that parent rather than leaving the app.
			 TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			 // 添加返回栈
			 stackBuilder.addParentStack(cls);
			 // 添加Intent到栈顶
			 stackBuilder.addNextIntent(intent);
			 // 获取PendingIntent
			 PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
					 PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			 NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			 builder.setSmallIcon(R.drawable.logo);
			 builder.setContentTitle(title);
			 builder.setContentText(content);
			 builder.setTicker(title);
			// 点亮灯
			 if((action & 4) >0){
				 // Reached when bit 4 is set in action; bits 2 and 1 below add vibration and the
				 // default sound, so action 6 gives lights and vibration but no sound.
				 builder.setLights(Color.GREEN, 300, 1000);
			 }
			 // 开启震动
			 if((action & 2) >0){
				 // The pattern alternates wait and vibrate lengths in milliseconds: wait 0, buzz
				 // 100, pause 200, buzz 300, pause 400.
				 builder.setVibrate(new long[] {0,100,200,300,400});
			 }
			 builder.setContentIntent(resultPendingIntent);
			 // 从系统服务中获取通知管理器
			 NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			 Notification notification =builder.getNotification();
			 if((action & 1) > 0){
			     notification.defaults=Notification.DEFAULT_SOUND; //默认声音
			 }
			 notification.flags |= Notification.FLAG_AUTO_CANCEL;
			 notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			 // Every notification uses id 1, so a new push replaces one that is still showing.
			 notificationManager.notify(1, notification);
		 }
	}
	
	/**
	 * 展示网页推送消息
	 * @param context
	 * @param url
	 * @param cls
	 * @param title
	 * @param content
	 * @param remind
	 * @param msg 推送消息对象
	 */
	void showUrlNotification(Context context,String url,Class cls, String title,String content,int remind, UMessage msg){
		try {
			// Builds an ACTION_VIEW intent for url, so a tap opens whatever app handles it, and
			// hands it to showNotification with cls as the back-stack parent.
			Intent urlIntent = new Intent();
			urlIntent.setAction(Intent.ACTION_VIEW);
			urlIntent.setData(Uri.parse(url));
			showNotification(context,urlIntent,cls,title,content,remind,msg);						 					
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context,
					context.getString(R.string.no_browser),
					Toast.LENGTH_SHORT)
			.show();
		}
	}
	
	/**
	 * 根据卡片cid，获取详情
	 * @param context
	 * @param cid
	 */
	final void requestCardAndNotify(Context context,final String cid, final String title,
			final String content, final int action,
			final UMessage msg) {
		// The card id is spliced into the request path. VideoDetailLauncher gets the notification
		// texts and runs on a new thread, keeping the fetch off the caller's thread.
		String url = "http://www.videosite.example/api/privetixApp_action-getCardById_key-YOUR_API_KEY_cid-"+cid+".html";
		AppLog.log("PrivetixApplication",url);
		new Thread(new VideoDetailLauncher(this,url, context,
				title, content, action, msg)).start();

	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.log("PrivetixApplication", "onCreate");
		// Set first so code running later in startup can reach this object through getInstance.
		instance = this;
		imageLoader = new ImageLoader(this);
		appContext = getApplicationContext();
		// 初始化媒体播放器
		mediaPlayer = new PrivetixMediaPlayer(this);
		readScreenMetrics();// 获取屏幕尺寸
		// Must come before initUrl below and before buildConfigUrl, since both embed appId.
		loadAppId();
		initUrl = "http://m.videosite.example/mobile/apps/appInit_appid-"+appId+".html";
		loadCdnSwitch();
		if(NetworkUtils.isNetworkAvailable(appContext)){
			// Touches the ad controller's singleton only when online; refreshIfConnected below
			// reaches it regardless.
			AdController.getInstance();
		}
		initPush();
		refreshIfConnected();
		// 如果没有登录，尝试用户登陆,只在启动的时候开启服务

		if (!loggedIn) {
			// This attempt happens only at startup; without a saved login from the last seven days
			// nothing is sent.
			autoLogin();
		}

	}

	/**
	 * 加载推广“渠道号”，(从res/raw下的partner中)
	 */
	private void loadAppId() {
		// Preferences win when they hold both a numeric appid and a keyword URL. Otherwise the raw
		// partner file is read and copied into preferences, so later launches take the first path.
		if (!loadAppIdFromPreferences()) {
			loadAppIdFromRaw();
		}
	}
	/**
	 * 从应用存在的preference中加载appid和搜索关键字列表的url
	 * @return
	 */
	private boolean loadAppIdFromPreferences()
	{
		Log.e("PrivetixApplication", "getAppidFromPreferences");
		boolean keyValid = false;
		SharedPreferences prefs = getSharedPreferences(
				getPackageName(), Context.MODE_PRIVATE);
		
		// Both static defaults are overwritten before validation, so when the check fails the
		// raw-file fallback is what restores usable values.
		appId = prefs.getString("appid", "");
		searchKeywordsUrl = prefs.getString("SEARCH_KEY_WORDS_URL", "");
		
		Log.d("PrivetixApplication", "SEARCH_KEY_WORDS_URL == " + searchKeywordsUrl);
		
		if (!"".equals(appId)&&!"".equals(searchKeywordsUrl)) {
			try {
				// Parsed only to check that the id is numeric: "29" passes, while "29a" sends
				// control to the raw file.
				Integer.parseInt(appId);
				keyValid = true;
				Log.e("PrivetixApplication", "appid == " + appId);
			} catch (NumberFormatException nfe) {
				keyValid = false;
			}
		}
		return keyValid;
	}
	/**
	 * 从res/raw下的partner文件中加载渠道号
	 */
	private void loadAppIdFromRaw() {
		Log.e("PrivetixApplication", "getAppidFromRaw");
		try {
			InputStream in = getResources().openRawResource(
					R.raw.partner);
			JSONObject json = new JSONObject(ScreenUtil.readStream(in));
			// A missing or null id or kwURL becomes an empty string and is still saved; on the
			// next launch the preference check rejects it and this file is read again.
			appId = json.isNull("id") ? "" : json.getString("id");
			SharedPreferences sp = getSharedPreferences(getPackageName(),
					Context.MODE_PRIVATE);
			sp.edit().putString("appid", appId).commit();
			Log.e("PrivetixApplication", "appid == " + appId);
			searchKeywordsUrl = json.isNull("kwURL") ? "" : json.getString("kwURL");
			sp.edit().putString("SEARCH_KEY_WORDS_URL", searchKeywordsUrl).commit();
			Log.e("PrivetixApplication", "SEARCH_KEY_WORDS_URL == " + searchKeywordsUrl);
			in.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		System.gc();
		super.onLowMemory();
	}

	/**
	 * 初始化UM推送服务
	 */
	private void initPush() {
		pushAgent = PushAgent.getInstance(this);
		pushAgent.setDebugMode(false);
		// Quiet period for push alerts, given as start hour, start minute, end hour and end
		// minute: 1:00 to 1:10.
		pushAgent.setNoDisturbMode(1, 0, 1, 10);
		// Registers the handlers built with this instance, so incoming messages reach
		// PushMessageHandler and taps reach PushClickHandler.
		pushAgent.setMessageHandler(messageHandler);
		pushAgent.setNotificationClickHandler(clickHandler);
	}

	/**
	 * 尝试使用本地保存的用户名密码登录
	 */
	private void autoLogin() {

		Log.e("PrivetixApplication", "login");
		// 从SharePreference判断上次是否主动登陆过,若有则恢复
		// 如果上次登录的时间没有超过一周则恢复登录状态
		SharedPreferences preferences = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);

		boolean isLoginedLastTime = preferences.getBoolean(
				"is_logined_last_time", false);
		long lastLoginTime = preferences.getLong("last_login_time", 0);

		// Seven days in milliseconds is 604,800,000, which fits in an int. A missing
		// last_login_time defaults to 0, so the gap is huge and this check fails.
		boolean loginedInAWeek = System.currentTimeMillis() - lastLoginTime < 1000 * 60 * 60 * 24 * 7;

		Log.e("PrivetixApplication", "isLoginedLastTime == " + isLoginedLastTime);
		Log.e("PrivetixApplication", "loginedInAWeek == " + loginedInAWeek);
		// Both the flag and the time window must hold; the account and password that recordAccount
		// saved are then replayed.
		if (loginedInAWeek && isLoginedLastTime) {
			String account = preferences.getString("login_account", "");
			String password = preferences.getString("login_password", "");
			login(account, password);
		}
	}

	private void login(String account, String password) {
		Log.e("PrivetixApplication", "login");
		Log.e("PrivetixApplication", "account == " + account);
		Log.e("PrivetixApplication", "pwd_md5 == ***");
		com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
		// The account and password go as form fields; LoginResponseHandler receives them too,
		// together with this instance.
		requestParams.put("user", account);
		// 获取登录时的md5密码
		requestParams.put("password", password);
		String url = "https://m.videosite.example/login.php?action=login&comouterTime=1&keeplogin=1";
		HttpClient2.post(url, requestParams, new LoginResponseHandler(this,
				account, password));

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// 释放媒体播放器
		mediaPlayer.release();
	}

	/**
	 * 根据配置信息加载是否开启CDN加速
	 */
	private void loadCdnSwitch() {
		String url = "http://so.videosite.example/guide.txt";
		AppLog.log("PrivetixApplication", "PrivetixApplication.CDN_CLOUND_SWITCH_URL == "+url);
		// A random parameter set to the current time makes each request URL unique, so no cache
		// can answer with an old copy of the switch file.
		HttpClient2.get(url, new com.loopj.android.http.RequestParams("random",
				System.currentTimeMillis()), new CdnSwitchCallback(this));
	}

	/**
	 * 提取vip等级
	 * 
	 * @param context
	 */
	protected String getVipLevel(Context context) {
		Log.e("PrivetixApplication", "getVipLevel");
		List<Cookie> cookies = HttpClient2.getCookies();
		// Returns the last character of the first cookie named wvp; for example, a value ending in
		// 3 gives "3". With no such cookie the level is "0".
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals("wvp")) {
				String value = cookie.getValue();
				return "" + value.charAt(value.length() - 1);
			}
		}
		return "0";
	}

	/**
	 * 同步HttpClient的cookie到指定的context的cookie缓存中,以保证webview登陆状态一致
	 * 
	 * @param context
	 * @param domain
	 */
	protected void syncCookies(Context context, String domain) {
		// Copies the HTTP client's cookies for domain into the context's cookie store, so web
		// views share the client's login session.
		CookieUtil.saveCookies(context, domain, HttpClient2.getCookies());
	}

	/**
	 * 记录用户登陆信息, 账号,密码,是否是主动登陆,上次登陆时间
	 * 
	 * @param context
	 * @param account
	 * @param password
	 */
	protected void recordAccount(Context context, String account, String password) {
		Log.i("PrivetixApplication", "recordAccountToSharePre");
		SharedPreferences sp = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		// All four keys go in one commit. autoLogin reads the same keys, and last_login_time
		// starts its seven-day window.
		boolean success = sp.edit().putString("login_account", account)
				.putString("login_password", password)
				.putBoolean("is_logined_last_time", true)
				.putLong("last_login_time", System.currentTimeMillis())
				.commit();
		Log.d("PrivetixApplication", "sss == " + success);
	}

	/**
	 * 请求粉丝数和推荐数
	 * 
	 * @param context
	 */
	protected void requestUserExtraInfo(Context context, String loginName,String bid, String vipLevel) {
		Log.e("PrivetixApplication", "requestUserExtraInfo");
		String appVersion = AppVersionUtils.getVersionName(context);
		// Only bid and the app version name go into the path; the response is handled by
		// UserExtraInfoHandler with this instance.
		String url = "http://www.videosite.example/mobile/apps/home_action-numdata_bid-"
				+ bid
				+ "_appver-a"
				+ appVersion + ".html";
		AppLog.log("PrivetixApplication", "bid == " + bid);
		AppLog.log("PrivetixApplication", url);
		HttpClient2.get(url, null, new UserExtraInfoHandler(this));
	}
	
}
