package com.privetix.android.config;

public class AppConfig
{
  public static boolean adsEnabled = true;
  public static boolean liteMode = false;
  public static boolean debugEnabled = true;
}
