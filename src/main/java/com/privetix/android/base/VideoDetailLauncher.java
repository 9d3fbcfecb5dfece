/*
 * Runnable that fetches a JSON array by a blocking HTTP GET and turns its first entry into a
 * notification that opens the video detail screen. The caller supplies the URL and the
 * notification's context, title, text, action and push message. Because run() waits on the
 * network, it has to run on a worker thread. Non-200 replies, empty arrays and parse or I/O errors
 * produce no notification.
 */
package com.privetix.android.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.privetix.android.activity.VideoDetailActivity;
import com.privetix.android.activity.VideoDetailActivity2;
import com.privetix.android.config.AppLog;
import com.privetix.android.entity.VideoInfo;
import com.umeng.message.entity.UMessage;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

class VideoDetailLauncher implements Runnable
{
    final PrivetixApplication app;
    final String videoUrl;
    final Context context;
    final String title;
    final String content;
    final int action;
    final UMessage pushMessage;

    VideoDetailLauncher(PrivetixApplication app, String videoUrl, Context context, String title, String content, int action, UMessage pushMessage)
    {
        this.app = app;
        this.videoUrl = videoUrl;
        this.context = context;
        this.title = title;
        this.content = content;
        this.action = action;
        this.pushMessage = pushMessage;
    }

    @Override
    public void run()
    {
        org.apache.http.client.HttpClient client = new org.apache.http.impl.client.DefaultHttpClient();
        org.apache.http.client.methods.HttpGet request = new org.apache.http.client.methods.HttpGet(videoUrl);
        try
        {
            org.apache.http.HttpResponse response = client.execute(request);
            // Only a 200 status is read; any other status ends the run with no notification and no
            // log line.
            if (response.getStatusLine().getStatusCode() == 200)
            {
                String jsonString = org.apache.http.util.EntityUtils.toString(response.getEntity(), "UTF-8");
                JSONArray jsonArray = new JSONArray(jsonString);
                // Only element 0 is used, and any further entries are ignored.
                if (jsonArray.length() > 0)
                {
                    VideoInfo videoInfo = new VideoInfo(jsonArray.getJSONObject(0));

                    // API 14 and later open VideoDetailActivity with FLAG_ACTIVITY_NEW_TASK set;
                    // older versions open VideoDetailActivity2, and that intent carries no flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        Intent intent = new Intent(app.getApplicationContext(), VideoDetailActivity.class);
                        intent.putExtra("VideoInfo", videoInfo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        app.showNotification(context, intent, VideoDetailActivity.class, title, content, action, pushMessage);
                    } else
                    {
                        Intent intent = new Intent(app.getApplicationContext(), VideoDetailActivity2.class);
                        intent.putExtra("VideoInfo", videoInfo);
                        app.showNotification(context, intent, VideoDetailActivity2.class, title, content, action, pushMessage);
                    }
                }
            }
        } catch (org.apache.http.client.ClientProtocolException httpException)
        {
            AppLog.log("PrivetixApplication", "HttpException");
            httpException.printStackTrace();
        } catch (IOException ioException)
        {
            AppLog.log("PrivetixApplication", "IOException");
            ioException.printStackTrace();
        } catch (JSONException jsonException)
        {
            AppLog.log("PrivetixApplication", "JSONException");
            jsonException.printStackTrace();
        } finally
        {
            // Runs on every path, including exceptions, so the connection is always released once
            // run() ends.
            client.getConnectionManager().shutdown();
        }
    }
}
