/*
 * Turns custom push messages into notifications. Each message is first posted for click tracking
 * on the main thread. Its custom JSON payload then picks a target screen by its action field, and
 * the application's helpers post the notification. Type 3 fetches a card on a background thread
 * instead, type 7 posts nothing, and unknown types or unparsable JSON fall back to the library's
 * default handling. getNotification gives builder id 1 a custom layout and leaves other ids to the
 * library.
 */
package com.privetix.android.base;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.privetix.android.R;
import com.privetix.android.activity.PrivetixSplashActivity;
import com.privetix.android.activity.AuthorActivity;
import com.privetix.android.activity.ChannelActivity;
import com.privetix.android.activity.IdolActivity;
import com.privetix.android.activity.LieyouActivity;
import com.privetix.android.activity.MainActivity_RadioTab;
import com.privetix.android.activity.NormalWebActivity;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

class PushMessageHandler extends UmengMessageHandler
{
	final PrivetixApplication application;
	PushMessageHandler(PrivetixApplication application)
	{
		this.application = application;
	}
	/**
	 * 接受自定义消息
	 **/
	@Override
	public void dealWithCustomMessage(final Context context,
			final UMessage msg)
	{
		Log.i("UMeng", "dealWithCustomMessage");
		Log.i("UMeng", "dealWithCustomMessage: msg.getRaw() == "
				+ msg.getRaw());

		/*********** 推送消息点击率统计 *****************/
		new Handler(application.getMainLooper())
				.post(new PushClickTrackTask(this, msg));

		String title;
		String content;
		int action;
		try
		{
			// Payload fields: action (default 1) chooses the target; title and content fill the
			// notification; remind is the bit mask for sound, vibration and lights that
			// showNotification reads; data and memo carry the target id or URL and a label.
			JSONObject json = new JSONObject(msg.custom);
			int type = json.optInt("action",1);// 推送类型
			 title = json.optString("title");// 标题
			 content = json.optString("content");// 内容
			 // A missing remind yields 0, so the notification has no sound, vibration or lights.
			 action = json.optInt("remind");// 触发动作
			Intent intent;
			switch(type){
				case 1://启动页面
					intent = new Intent(context,
							PrivetixSplashActivity.class);
					// Each target intent gets NEW_TASK because it is launched from a notification
					// rather than from inside an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					application.showNotification(context, intent,
							PrivetixSplashActivity.class, title, content,
							action, msg);
					break;
				case 2://频道
					String gameId = json.optString("data");// 频道Id
					String gameName = json.optString("memo");// 备注
					intent = new Intent(context,
							ChannelActivity.class);
					intent.putExtra("gameId", gameId);
					intent.putExtra("title", gameName);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					application
							.showNotification(context, intent,
									ChannelActivity.class, title,
									content, action, msg);

					break;
				case 3://卡片
					String cid = json.optString("data");// 卡片Id
					// No intent is built here: the card has to be fetched first, so
					// requestCardAndNotify does that on a new thread and carries the texts along.
					application.requestCardAndNotify(context,
							cid, title, content, action, msg);

					break;
				case 4://播主
					String bid = json.optString("data");// 主播Id
					String authorName = json.optString("memo");// 备注
					intent = new Intent(context,
							AuthorActivity.class);
					intent.putExtra("bid", bid);
					intent.putExtra("title", authorName);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					application
							.showNotification(context, intent,
									AuthorActivity.class, title,
									content, action, msg);
					break;
				case 5://网页
					String baseUrl = json.optString("data");// 网页地址
					String fromWhere = json.optString("memo");// 哪个源头的网页
					// Only a memo of lieyou opens LieyouActivity; any other memo, including a
					// missing one, opens the generic web screen with the URL as its first page.
					if("lieyou".equals(fromWhere)){
						intent = new Intent(context,
								LieyouActivity.class);
						intent.putExtra("baseUrl", baseUrl);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						application
								.showNotification(context, intent,
										LieyouActivity.class, title,
										content, action, msg);
					}else{
						intent = new Intent(context,
								NormalWebActivity.class);
						intent.putExtra("firstUrl", baseUrl);
						intent.putExtra("title", "详情");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						application
								.showNotification(context, intent,
										NormalWebActivity.class, title,
										content, action, msg);
					}
					break;
				case 6://外部浏览器
					String urlString = json.optString("data");// 网页地址
					// The URL is opened through a view intent, with MainActivity_RadioTab as the
					// back-stack parent.
					application
							.showUrlNotification(context,
									urlString, MainActivity_RadioTab.class, title,
									content, action, msg);

					break;
				case 7://主页
					// The home type ends here without posting any notification.
					break;
				case 8://收藏的主播
					// the logged-in account, stored at login
					String user = application.getSharedPreferences(application.getPackageName(),Context.MODE_PRIVATE)
							.getString("login_account", "");
					// When no login was ever recorded the account is empty, and it is passed to
					// IdolActivity as is.
					intent = new Intent(context,IdolActivity.class);
					intent.putExtra("user", user);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					application.showNotification(context, intent,
							IdolActivity.class, title, content, action,
							msg);
					break;
				default:
					Log.e("UMeng", "handleMessage default");
					// Unknown action types hand the message to the library's default handling.
					super.handleMessage(context, msg);
			}

		} catch (JSONException e)
		{
			Log.e("UMeng", "JSONException --> handleMessage default");
			// Malformed JSON gets the same default handling; the click was already posted for
			// tracking above.
			super.handleMessage(context, msg);
			e.printStackTrace();
		}
	}

	/**
	 * 定制通知栏样式，带大图标的自定义通知
	 */
	@Override
	public Notification getNotification(Context context,
			UMessage msg)
	{
		Log.d("UMeng", "getNotification");
		Log.i("UMeng", "getNotification: msg.builder_id == "
				+ msg.builderId);
		Log.i("UMeng", "getNotification: msg.getRaw() == "
				+ msg.getRaw());
		// Only builder id 1 gets the custom layout. The same RemoteViews serves as the builder
		// content and is assigned to contentView again after building.
		switch (msg.builderId)
		{
		case 1:// BuilderId为1时，定制通知样式
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			RemoteViews notificationView = new RemoteViews(
					context.getPackageName(), R.layout.notification_view);
			notificationView.setTextViewText(R.id.notification_title,
					msg.title);
			notificationView.setTextViewText(R.id.notification_text,
					msg.text);
			notificationView.setImageViewBitmap(
					R.id.notification_large_icon,
					getLargeIcon(context, msg));
			notificationView.setImageViewResource(
					R.id.notification_small_icon,
					getSmallIconId(context, msg));
			builder.setContent(notificationView);
			// the platform shows no notification without a small icon
			builder.setSmallIcon(getSmallIconId(context, msg));
			Notification notification = builder.getNotification();
			notification.contentView = notificationView;
			return notification;
		default:
			// 其他builder_id使用默认样式
			return super.getNotification(context, msg);
		}
	}


}
