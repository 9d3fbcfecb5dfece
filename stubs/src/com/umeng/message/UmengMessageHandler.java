// Stand-in for the push SDK's message handler: the agent gives it each delivered message; a
// "custom" message goes to dealWithCustomMessage, any other is shown as a notification.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static int notificationId = 0;

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    // Shows the message as a notification that opens the app; silent in the no-disturb hours.
    public void handleMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && notification.contentIntent == null) {
            notification.contentIntent = PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        if (!PushAgent.getInstance(context).inNoDisturbTime())
            notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(++notificationId, notification);
    }

    public Notification getNotification(Context context, UMessage msg) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(getSmallIconId(context, msg));
        builder.setLargeIcon(getLargeIcon(context, msg));
        builder.setTicker(msg.title);
        builder.setContentTitle(msg.title);
        builder.setContentText(msg.text);
        return builder.getNotification();
    }

    // The app's icon as a bitmap.
    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
    }

    // The app's icon, or the system's default app icon when the app has none.
    public int getSmallIconId(Context context, UMessage msg) {
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
    }
}
