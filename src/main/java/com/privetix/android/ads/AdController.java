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
  public volatile boolean loaded = false;
  public boolean running = false;
  public int showCount = 0;
  public boolean showWanpuWall = false;
  public boolean showBannerAd = false;
  public AdStatusInfo wanpuInfo = null;
  public AdStatusInfo bannerInfo = null;
  public AdInfo initAd = null;
  public ArrayList bannerAds = new ArrayList();
  public ArrayList screenAds = new ArrayList();
  String apiUrl = null;
  String configJson = "null";
  Runnable loadTask = new ConfigLoadTask(this);
  public ArrayList tabs = new ArrayList();
  public ArrayList choutiList = new ArrayList();
  public AdConfigInfo config = new AdConfigInfo();
  final double threshold = 0.1D;
  public String userName = " ";
  public int userStatus = 0;
  public int adIndex = 0;
  public int taskCount = 0;
  public int points = 0;

  private AdController()
  {
    this.loaded = false;
    init();
    setShowWanpuWall(AppConfig.adsEnabled);
  }

  public static AdController getInstance()
  {
    if (instance == null)
      instance = new AdController();
    return instance;
  }

  void openAdLink(Context paramContext, AdInfo paramAdInfo)
  {
    String str = paramAdInfo.getLinkUrl();
    if ((str != null) && (!"".equals(str)))
    {
      Intent localIntent = new Intent("android.intent.action.VIEW");
      localIntent.setData(Uri.parse(str));
      paramContext.startActivity(localIntent);
    }
  }

  String fetchUrl(String paramString)
  {
    BasicHttpParams localBasicHttpParams = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(localBasicHttpParams, 3000);
    HttpConnectionParams.setSoTimeout(localBasicHttpParams, 3000);
    HttpClient localHttpClient = new DefaultHttpClient(localBasicHttpParams);
    HttpGet localHttpGet = new HttpGet(paramString);
    String str = "null";
    try
    {
      HttpResponse localHttpResponse = localHttpClient.execute(localHttpGet);
      if (localHttpResponse.getStatusLine().getStatusCode() == 200)
        str = EntityUtils.toString(localHttpResponse.getEntity(), "UTF-8");
    }
    catch (ClientProtocolException localClientProtocolException)
    {
      localClientProtocolException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return str;
  }

  private void showFallbackAd(Context paramContext, LinearLayout paramLinearLayout)
  {
  }

  private void showBannerView(Context paramContext, LinearLayout paramLinearLayout)
  {
    if (this.bannerAds.size() <= 0)
    {
      showFallbackAd(paramContext, paramLinearLayout);
      return;
    }
    View localView = View.inflate(paramContext, R.layout.privetix_ad, null);
    ImageView localImageView = (ImageView)localView.findViewById(R.id.iv_ad_content);
    if ((paramContext instanceof Activity))
      ScreenUtil.init((Activity)paramContext);
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)localImageView.getLayoutParams();
    localLayoutParams.width = PrivetixApplication.screenWidth;
    localLayoutParams.height = ((int)(0.15625F * localLayoutParams.width));
    localImageView.setLayoutParams(localLayoutParams);
    ImageLoader localImageLoader = PrivetixApplication.getInstance().imageLoader;
    int i = (int)(Math.random() * this.bannerAds.size());
    AdInfo localAdInfo = (AdInfo)this.bannerAds.get(i);
    localImageLoader.displayImage(localAdInfo.getImageUrl(), localImageView, R.drawable.big_default_photo);
    localImageView.setOnClickListener(new AdClickListener(this, paramContext, localAdInfo, paramLinearLayout));
    localView.findViewById(R.id.ibtn_close_ad).setOnClickListener(new AdClickListener(this, paramLinearLayout));
    
    paramLinearLayout.addView(localView);
  }

  public void onAppStart(Context paramContext)
  {
  }

  public void showAd(Context paramContext, LinearLayout paramLinearLayout)
  {
    if ((paramLinearLayout != null) && (this.showCount <= 2) && (this.showBannerAd))
    {
      if (Math.random() > 0.1D)
        showFallbackAd(paramContext, paramLinearLayout);
      else
        showBannerView(paramContext, paramLinearLayout);
    }
  }

  public void showAdIfReady(Context paramContext, LinearLayout paramLinearLayout, boolean paramBoolean)
  {
    if (this.showBannerAd)
      updateBanner(paramContext, paramLinearLayout);
  }

  public void onAdVisibilityChanged(Context paramContext, boolean paramBoolean)
  {
  }

  public void parseConfig(String paramString)
  {
    this.bannerAds.clear();
    this.screenAds.clear();
    this.tabs.clear();
    this.choutiList.clear();
    try
    {
      JSONObject localJSONObject1 = new JSONObject(paramString);
      Log.e(this.tag, "obj == " + localJSONObject1);
      if (!localJSONObject1.isNull("unionad"))
      {
        JSONObject localJSONObject2 = localJSONObject1.optJSONObject("unionad");
        if ((localJSONObject2 != null) && (!localJSONObject2.isNull("AwapsAPP")))
        {
          JSONObject localJSONObject3 = localJSONObject2.optJSONObject("AwapsAPP");
          if (localJSONObject3 != null)
          {
            this.wanpuInfo = new AdStatusInfo(localJSONObject3);
            if (!"1".equals(this.wanpuInfo.getStatus()))
              this.showWanpuWall = false;
            Log.d(this.tag, "showWanpuWall == " + String.valueOf(this.showWanpuWall));
          }
        }
        if ((localJSONObject2 != null) && (!localJSONObject2.isNull("AwapsAD")))
        {
          JSONObject localJSONObject3 = localJSONObject2.optJSONObject("AwapsAD");
          if (localJSONObject3 != null)
          {
            this.bannerInfo = new AdStatusInfo(localJSONObject3);
            if ("1".equals(this.bannerInfo.getStatus()))
              this.showBannerAd = true;
            else
              this.showBannerAd = false;
            Log.d(this.tag, "showBannerAdAndChaping == " + String.valueOf(this.showBannerAd));
          }
        }
      }
      if (!localJSONObject1.isNull("initad"))
      {
        JSONObject localJSONObject3 = localJSONObject1.optJSONObject("initad");
        if (localJSONObject3 != null)
          this.initAd = new AdInfo(localJSONObject3);
      }
      if (!localJSONObject1.isNull("wapsBanner"))
      {
        JSONObject localJSONObject3 = localJSONObject1.optJSONObject("wapsBanner");
        if (localJSONObject3 != null)
          this.bannerAds.add(new AdInfo(localJSONObject3));
      }
      if (!localJSONObject1.isNull("wapsScreen"))
      {
        JSONObject localJSONObject3 = localJSONObject1.optJSONObject("wapsScreen");
        if (localJSONObject3 != null)
          this.screenAds.add(new AdInfo(localJSONObject3));
      }
      if (!localJSONObject1.isNull("menu"))
      {
        JSONObject localJSONObject2 = localJSONObject1.optJSONObject("menu");
        if (localJSONObject2 != null)
        {
          Log.e(this.tag, "menu == " + localJSONObject2);
          if (!localJSONObject2.isNull("chouti"))
          {
            JSONArray localJSONArray = localJSONObject2.optJSONArray("chouti");
            Log.i(this.tag, "choutis == " + localJSONArray);
            if (localJSONArray != null)
            {
              for (int i = 0; i < localJSONArray.length(); i++)
              {
                JSONObject localJSONObject3 = localJSONArray.optJSONObject(i);
                if (localJSONObject3 != null)
                  this.choutiList.add(new ChoutiInfo(localJSONObject3));
              }
            }
          }
          if (!localJSONObject2.isNull("tab"))
          {
            JSONArray localJSONArray = localJSONObject2.optJSONArray("tab");
            Log.i(this.tag, "tabs == " + localJSONArray);
            if (localJSONArray != null)
            {
              for (int j = 0; j < localJSONArray.length(); j++)
              {
                JSONObject localJSONObject3 = localJSONArray.optJSONObject(j);
                if (localJSONObject3 != null)
                  this.tabs.add(new TabInfo(localJSONObject3));
              }
            }
          }
        }
      }
      if (!localJSONObject1.isNull("config"))
      {
        JSONObject localJSONObject2 = localJSONObject1.optJSONObject("config");
        if (localJSONObject2 != null)
          this.config = new AdConfigInfo(localJSONObject2);
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }

  public void parseUserInfo(JSONObject paramJSONObject)
  {
    if (paramJSONObject != null)
    {
      this.userName = (paramJSONObject.isNull("name") ? " " : paramJSONObject.optString("name"));
      this.taskCount = (paramJSONObject.isNull("task") ? 0 : paramJSONObject.optInt("task"));
      this.userStatus = (paramJSONObject.isNull("status") ? 0 : paramJSONObject.optInt("status"));
      this.adName = (paramJSONObject.isNull("adname") ? " " : paramJSONObject.optString("adname"));
    }
  }

  public void setShowWanpuWall(boolean paramBoolean)
  {
    this.showWanpuWall = paramBoolean;
    Log.d(this.tag, "showWanpuWall == " + String.valueOf(this.showWanpuWall));
  }

  public String getConfigUrl()
  {
    String str;
    if (this.apiUrl != null)
    {
      str = this.apiUrl;
    }
    else
    {
      if (AppConfig.liteMode)
        this.apiUrl = ("http://m.gamevideo.example/mobile/apps/appInit_appid-" + PrivetixApplication.appId + "_lite-1.html");
      else
        this.apiUrl = ("http://m.gamevideo.example/mobile/apps/appInit_appid-" + PrivetixApplication.appId + ".html");
      str = this.apiUrl;
    }
    return str;
  }

  public void maybeShowInterstitial(Context paramContext)
  {
    if ((this.showCount > 2) || (!this.showBannerAd) || (!(Math.random() > 0.1D)))
    {
    }
  }

  public void updateBanner(Context paramContext, LinearLayout paramLinearLayout)
  {
    if (this.showCount > 2)
    {
      paramLinearLayout.setVisibility(8);
    }
    else
    {
      showAd(paramContext, paramLinearLayout);
      paramLinearLayout.setVisibility(0);
    }
  }

  public void init()
  {
    getConfigUrl();
    // ConfigLoadTask fetches and parses the config and sets loaded.
    new Thread(this.loadTask).start();
  }

  // Ad networks' hook when the user leaves the app.
  public void exitAds(Context paramContext)
  {
  }

  public void openCreditsTask(Context paramContext)
  {
    paramContext.startActivity(new Intent(paramContext, CreditsTaskActivity.class));
  }
}
