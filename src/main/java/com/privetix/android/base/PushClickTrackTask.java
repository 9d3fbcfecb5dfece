/*
 * Reports a push message click to the push library's tracker using the handler's application
 * context; PushMessageHandler posts one of these to the main thread for each custom message it
 * receives.
 */
package com.privetix.android.base;

import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

class PushClickTrackTask implements Runnable
{
    final UMessage msg;
    final PushMessageHandler pushMessageHandler;
    
	PushClickTrackTask(PushMessageHandler pushMessageHandler,UMessage msg)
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
