// Stand-in for the analytics SDK's app key lookup (com.umeng.b): the manifest meta-data
// UMENG_APPKEY, or the package name when the manifest has none.
package com.umeng.b;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class b_2 {
    private static String appKey;

    public static synchronized String getAppKey(Context context) {
        if (appKey == null) {
            appKey = context.getPackageName();
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("UMENG_APPKEY") != null) {
                    appKey = String.valueOf(info.metaData.get("UMENG_APPKEY"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                a_2.error("MobclickAgent", "Package not found", e);
            }
        }
        return appKey;
    }
}
