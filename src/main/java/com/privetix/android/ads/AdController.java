/*
 * Keeps one shared holder of ad settings and menu data: the first getInstance call builds it,
 * caching the config URL and starting a background thread on loadTask. parseConfig rebuilds the
 * banner, screen, tab and chouti lists from one JSON object and sets showWanpuWall and
 * showBannerAd from status values equal to "1". showAdIfReady, updateBanner and showAd then
 * combine showBannerAd, showCount and a random draw to hide the container or pass it to the banner
 * or fallback path, and the banner path inflates a randomly picked ad.
 */
package com.privetix.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privetix.android.R;
import com.privetix.android.activity.CreditsTaskActivity;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppConfig;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.entity.AdConfigInfo;
import com.privetix.android.entity.AdInfo;
import com.privetix.android.entity.AdStatusInfo;
import com.privetix.android.entity.ChoutiInfo;
import com.privetix.android.entity.TabInfo;
import com.privetix.android.image.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdController
{
  public static AdController instance = null;
  public static boolean enabled = true;
  private static int retryCount = 0;
  public String adName;
  String tag = "AdControler";
  /**
   * Volatile so a write from the loader thread is seen by readers on other threads without further
   * locking; the constructor starts it false.
   */
  public volatile boolean loaded = false;
  public boolean running = false;
  /**
   * Banner display stops once this exceeds 2: showAd requires at most 2, and updateBanner hides
   * the container above it.
   */
  public int showCount = 0;
  public boolean showWanpuWall = false;
  public boolean showBannerAd = false;
  public AdStatusInfo wanpuInfo = null;
  public AdStatusInfo bannerInfo = null;
  public AdInfo initAd = null;
  /**
   * parseConfig clears this and adds at most one AdInfo, from the wapsBanner object; screenAds is
   * filled the same way from wapsScreen.
   */
  public ArrayList bannerAds = new ArrayList();
  public ArrayList screenAds = new ArrayList();
  String apiUrl = null;
  /**
   * Starts as the four-letter string "null", the same value fetchUrl returns when a request fails
   * or is not answered with status 200.
   */
  String configJson = "null";
  Runnable loadTask = new ConfigLoadTask(this);
  public ArrayList tabs = new ArrayList();
  public ArrayList choutiList = new ArrayList();
  public AdConfigInfo config = new AdConfigInfo();
  /**
   * Chance of a real banner per showAd call: Math.random() is at most 0.1 only about one time in
   * ten, otherwise the fallback path runs.
   */
  final double threshold = 0.1D;
  public String userName = " ";
  public int userStatus = 0;
  public int adIndex = 0;
  public int taskCount = 0;
  public int points = 0;

  private AdController()
  {
    this.loaded = false;
    // init runs before the wall flag is applied; it caches apiUrl and starts the config load
    // thread, so constructing the instance already begins network work.
    init();
    setShowWanpuWall(AppConfig.adsEnabled);
  }

  public static AdController getInstance()
  {
    if (instance == null)
      instance = new AdController();
    return instance;
  }

  void openAdLink(Context context, AdInfo adInfo)
  {
    String url = adInfo.getLinkUrl();
    if ((url != null) && (!"".equals(url)))
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      context.startActivity(intent);
    }
  }

  String fetchUrl(String url)
  {
    BasicHttpParams params = new BasicHttpParams();
    // Both the connect wait and each read wait are capped at 3000 ms, so an unresponsive server
    // ends in an IOException instead of holding the caller indefinitely.
    HttpConnectionParams.setConnectionTimeout(params, 3000);
    HttpConnectionParams.setSoTimeout(params, 3000);
    HttpClient client = new DefaultHttpClient(params);
    HttpGet request = new HttpGet(url);
    // Stays "null" unless the status is 200; protocol and I/O errors are printed and also leave it
    // as "null".
    String content = "null";
    try
    {
      HttpResponse response = client.execute(request);
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
        content = EntityUtils.toString(response.getEntity(), "UTF-8");
    }
    catch (ClientProtocolException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return content;
  }

  private void showFallbackAd(Context context, LinearLayout container)
  {
  }

  private void showBannerView(Context context, LinearLayout container)
  {
    if (this.bannerAds.size() <= 0)
    {
      showFallbackAd(context, container);
      return;
    }
    View adView = View.inflate(context, R.layout.privetix_ad, null);
    ImageView imageView = (ImageView)adView.findViewById(R.id.iv_ad_content);
    if ((context instanceof Activity))
      ScreenUtil.init((Activity)context);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
    params.width = PrivetixApplication.screenWidth;
    // Fixed ratio of the screen width: for 1080 px, 0.15625 * 1080 = 168.75, cast down to 168 px
    // tall.
    params.height = ((int)(0.15625F * params.width));
    imageView.setLayoutParams(params);
    ImageLoader imageLoader = PrivetixApplication.getInstance().imageLoader;
    // Math.random() is in [0, 1), so with 3 ads the product lies in [0, 3) and truncates to 0, 1
    // or 2, never to the size itself.
    int index = (int)(Math.random() * this.bannerAds.size());
    AdInfo adInfo = (AdInfo)this.bannerAds.get(index);
    imageLoader.displayImage(adInfo.getImageUrl(), imageView, R.drawable.big_default_photo);
    imageView.setOnClickListener(new AdClickListener(this, context, adInfo, container));
    adView.findViewById(R.id.ibtn_close_ad).setOnClickListener(new AdClickListener(this, container));
    
    container.addView(adView);
  }

  public void onAppStart(Context context)
  {
  }

  public void showAd(Context context, LinearLayout container)
  {
    // Needs a container, showCount of 2 or less and showBannerAd; then a draw of 0.42 goes to the
    // fallback, while 0.07 shows the banner.
    if ((container != null) && (this.showCount <= 2) && (this.showBannerAd))
    {
      if (Math.random() > this.threshold)
        showFallbackAd(context, container);
      else
        showBannerView(context, container);
    }
  }

  public void showAdIfReady(Context context, LinearLayout container, boolean unused)
  {
    if (this.showBannerAd)
      updateBanner(context, container);
  }

  public void onAdVisibilityChanged(Context context, boolean visible)
  {
  }

  public void parseConfig(String json)
  {
    // Cleared first so each call replaces the previous lists instead of appending; they stay empty
    // if the root fails to parse.
    this.bannerAds.clear();
    this.screenAds.clear();
    this.tabs.clear();
    this.choutiList.clear();
    try
    {
      JSONObject root = new JSONObject(json);
      Log.e(this.tag, "obj == " + root);
      // isNull is true for a missing key and for JSON null; optJSONObject still returns null for a
      // non-object value, hence the second checks.
      if (!root.isNull("unionad"))
      {
        JSONObject unionAd = root.optJSONObject("unionad");
        if ((unionAd != null) && (!unionAd.isNull("AwapsAPP")))
        {
          JSONObject item = unionAd.optJSONObject("AwapsAPP");
          if (item != null)
          {
            this.wanpuInfo = new AdStatusInfo(item);
            // Only ever turns the wall off here; a status of "1" keeps whatever setShowWanpuWall
            // set, by default AppConfig.adsEnabled.
            if (!"1".equals(this.wanpuInfo.getStatus()))
              this.showWanpuWall = false;
            Log.d(this.tag, "showWanpuWall == " + this.showWanpuWall);
          }
        }
        if ((unionAd != null) && (!unionAd.isNull("AwapsAD")))
        {
          JSONObject item = unionAd.optJSONObject("AwapsAD");
          if (item != null)
          {
            this.bannerInfo = new AdStatusInfo(item);
            if ("1".equals(this.bannerInfo.getStatus()))
              this.showBannerAd = true;
            else
              this.showBannerAd = false;
            Log.d(this.tag, "showBannerAdAndChaping == " + this.showBannerAd);
          }
        }
      }
      if (!root.isNull("initad"))
      {
        JSONObject item = root.optJSONObject("initad");
        if (item != null)
          this.initAd = new AdInfo(item);
      }
      if (!root.isNull("wapsBanner"))
      {
        JSONObject item = root.optJSONObject("wapsBanner");
        if (item != null)
          this.bannerAds.add(new AdInfo(item));
      }
      if (!root.isNull("wapsScreen"))
      {
        JSONObject item = root.optJSONObject("wapsScreen");
        if (item != null)
          this.screenAds.add(new AdInfo(item));
      }
      if (!root.isNull("menu"))
      {
        JSONObject menu = root.optJSONObject("menu");
        if (menu != null)
        {
          Log.e(this.tag, "menu == " + menu);
          if (!menu.isNull("chouti"))
          {
            JSONArray choutiArray = menu.optJSONArray("chouti");
            Log.i(this.tag, "choutis == " + choutiArray);
            if (choutiArray != null)
            {
              for (int i = 0; i < choutiArray.length(); i++)
              {
                JSONObject chouti = choutiArray.optJSONObject(i);
                if (chouti != null)
                  this.choutiList.add(new ChoutiInfo(chouti));
              }
            }
          }
          if (!menu.isNull("tab"))
          {
            JSONArray tabArray = menu.optJSONArray("tab");
            Log.i(this.tag, "tabs == " + tabArray);
            if (tabArray != null)
            {
              for (int j = 0; j < tabArray.length(); j++)
              {
                JSONObject tab = tabArray.optJSONObject(j);
                if (tab != null)
                  this.tabs.add(new TabInfo(tab));
              }
            }
          }
        }
      }
      if (!root.isNull("config"))
      {
        JSONObject configObject = root.optJSONObject("config");
        if (configObject != null)
          this.config = new AdConfigInfo(configObject);
      }
    }
    catch (JSONException e)
    {
      // Reached mainly when json is not a JSON object; then the four lists stay empty while the
      // flags, initAd and config keep their earlier values.
      e.printStackTrace();
    }
  }

  public void parseUserInfo(JSONObject user)
  {
    if (user != null)
    {
      // Each absent or null key resets its field to " " or 0, so every call overwrites all four
      // fields; points is left alone.
      this.userName = (user.isNull("name") ? " " : user.optString("name"));
      this.taskCount = (user.isNull("task") ? 0 : user.optInt("task"));
      this.userStatus = (user.isNull("status") ? 0 : user.optInt("status"));
      this.adName = (user.isNull("adname") ? " " : user.optString("adname"));
    }
  }

  public void setShowWanpuWall(boolean show)
  {
    this.showWanpuWall = show;
    Log.d(this.tag, "showWanpuWall == " + this.showWanpuWall);
  }

  public String getConfigUrl()
  {
    // Built once and cached: liteMode and the app id are read only on the first call, choosing the
    // _lite-1 page when liteMode is on.
    if (this.apiUrl == null)
    {
      if (AppConfig.liteMode)
        this.apiUrl = ("http://m.gamevideo.example/mobile/apps/appInit_appid-" + PrivetixApplication.appId + "_lite-1.html");
      else
        this.apiUrl = ("http://m.gamevideo.example/mobile/apps/appInit_appid-" + PrivetixApplication.appId + ".html");
    }
    return this.apiUrl;
  }

  public void maybeShowInterstitial(Context context)
  {
    if ((this.showCount > 2) || (!this.showBannerAd) || (!(Math.random() > this.threshold)))
    {
    }
  }

  public void updateBanner(Context context, LinearLayout container)
  {
    // container is used without a null check in both branches, so callers must pass a real layout.
    if (this.showCount > 2)
    {
      container.setVisibility(View.GONE);
    }
    else
    {
      showAd(context, container);
      container.setVisibility(View.VISIBLE);
    }
  }

  public void init()
  {
    getConfigUrl();
    // ConfigLoadTask fetches and parses the config and sets loaded.
    new Thread(this.loadTask).start();
  }

  // Ad networks' hook when the user leaves the app.
  public void exitAds(Context context)
  {
  }

  public void openCreditsTask(Context context)
  {
    context.startActivity(new Intent(context, CreditsTaskActivity.class));
  }
}
