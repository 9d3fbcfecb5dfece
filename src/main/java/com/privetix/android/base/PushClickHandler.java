/*
 * Handles taps on push notifications: each override logs and then defers to the push library's
 * default behavior. The exception is custom actions, which only show a toast when the message
 * extras carry action showToast.
 */
package com.privetix.android.base;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

class PushClickHandler extends UmengNotificationClickHandler
{

	final PrivetixApplication application;

	PushClickHandler(PrivetixApplication application)
	{
		this.application = application;
	}

	/**
	 * 处理自定义动作，action为showToast时弹出消息内容
	 **/
	@Override
	public void dealWithCustomAction(Context context,
			UMessage msg)
	{
		Log.i("UMeng", "dealWithCustomAction");
		Log.i("UMeng", "msg.custom == " + msg.custom);
		Log.i("UMeng", "msg.getRaw() == " + msg.getRaw());
		if (null != msg.extra)
		{
			// Extras without an action key, or with any other action value, do nothing; the toast
			// shows the message's custom payload as its text.
			String action = (String) msg.extra.get("action");
			if (null != action && "showToast".equals(action))
			{
				Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	public void handleMessage(Context context, UMessage msg)
	{
		Log.e("UMeng", "handleMessage");
		Log.e("UMeng", "handleMessage: msg == " + msg.getRaw());

		super.handleMessage(context, msg);
	}

	@Override
	public void launchApp(Context context, UMessage msg)
	{
		Log.e("UMeng", "launchApp");
		super.launchApp(context, msg);
	}

	@Override
	public void openActivity(Context context, UMessage msg)
	{
		Log.e("UMeng", "openActivity");
		super.openActivity(context, msg);

	}

	@Override
	public void openUrl(Context context, UMessage msg)
	{
		Log.e("UMeng", "openUrl");
		super.openUrl(context, msg);
	}

}
