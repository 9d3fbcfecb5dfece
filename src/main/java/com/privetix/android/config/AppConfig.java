/*
 * Static flags read across the app, such as adsEnabled as the wall's starting state and liteMode
 * for the config URL.
 */
package com.privetix.android.config;

public class AppConfig
{
  public static boolean adsEnabled = true;
  public static boolean liteMode = false;
  public static boolean debugEnabled = true;
  /** 加载时间上报地址 */
  public static String loadTimeUrl = "http://203.0.113.10:8982/loadtime.shtml";
}
