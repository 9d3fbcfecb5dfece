// Stand-in for the update checker: asks the update host for the app's versions
// (<base>api/2/apps/<app id>?format=json, a JSON array of {version, shortversion, notes}) on a
// worker thread and, when the highest version code is above the installed one, calls the
// listener on the main thread.
package net.hockeyapp.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

public class m {
    private final Context context;
    private final String baseUrl;
    private final String appId;
    private u listener;
    private Activity activity;

    // appId null: the package name.
    public m(Context context, String baseUrl, String appId) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.appId = appId != null ? appId : context.getPackageName();
    }

    public void a(u listener) {
        this.listener = listener;
    }

    public void a(Activity activity) {
        this.activity = activity;
    }

    // The app's URL on the update host in the given format ("json" for the versions, "apk" for
    // the package).
    public String a(String format) {
        return baseUrl + "api/2/apps/" + appId + "?format=" + format;
    }

    // Starts the check.
    public void a() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONArray versions = new JSONArray(fetch(a("json")));
                    int newest = 0;
                    for (int i = 0; i < versions.length(); i++)
                        newest = Math.max(newest, versions.getJSONObject(i).getInt("version"));
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (newest > installed) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.a(activity, versions);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("UpdateManager", "Update check failed", e);
                }
            }
        }).start();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
