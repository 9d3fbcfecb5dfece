package com.privetix.android.base;

import android.util.Log;

import com.umeng.message.UTrack;

class PushClickTrackTask implements Runnable
{
    final com.umeng.message.a.a msg;
    final PushMessageHandler pushMessageHandler;
    
	PushClickTrackTask(PushMessageHandler pushMessageHandler,com.umeng.message.a.a msg)
	{
		this.pushMessageHandler = pushMessageHandler;
		this.msg = msg;
	}
	
    @Override
    public void run()
    {
        Log.i("UMeng", "dealWithCustomMessage run...");

        /*********** 推送消息点击率统计  (该方法运行在UI线程中) **********************/
        UTrack.getInstance(pushMessageHandler.application.getApplicationContext()).trackMsgClick(msg);
    }
}
