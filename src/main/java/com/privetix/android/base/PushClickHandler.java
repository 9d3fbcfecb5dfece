package com.privetix.android.base;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.umeng.message.UmengNotificationClickHandler;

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
			com.umeng.message.a.a msg)
	{
		Log.i("UMeng", "dealWithCustomAction");
		Log.i("UMeng", "msg.custom == " + msg.l);
		Log.i("UMeng", "msg.getRaw() == " + msg.a());
		if (null != msg.s)
		{
			String action = (String) msg.s.get("action");
			if (null != action && "showToast".equals(action))
			{
				Toast.makeText(context, msg.l, Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	public void handleMessage(Context context, com.umeng.message.a.a msg)
	{
		Log.e("UMeng", "handleMessage");
		Log.e("UMeng", "handleMessage: msg == " + msg.a());

		super.handleMessage(context, msg);
	}

	@Override
	public void launchApp(Context context, com.umeng.message.a.a msg)
	{
		Log.e("UMeng", "launchApp");
		super.launchApp(context, msg);
	}

	@Override
	public void openActivity(Context context, com.umeng.message.a.a msg)
	{
		Log.e("UMeng", "openActivity");
		super.openActivity(context, msg);

	}

	@Override
	public void openUrl(Context context, com.umeng.message.a.a msg)
	{
		Log.e("UMeng", "openUrl");
		super.openUrl(context, msg);
	}

}
