/*
 * Attaches FullScreenVideoPlayActivity's player to its surface once the surface exists, then
 * starts or re-prepares playback; surfaceChanged and surfaceDestroyed only log. surfaceCreated
 * first fits the layout to the player's video size and then calls setDisplay. If setDisplay throws
 * while the surface is invalid, it looks for a recursive call of itself on the stack. Without one,
 * it toggles the SurfaceView's visibility and returns before touching playback. On API 11 and
 * later, playback resumes as the intent's "mediaPlayerPreStatus" extra says; on older releases,
 * the player is reset and prepared again from the activity's videoUrl.
 */
package com.privetix.android.activity;

import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.privetix.android.config.AppLog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

class FullScreenSurfaceCallback implements SurfaceHolder.Callback {

    FullScreenSurfaceCallback(FullScreenVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        AppLog.log("FullScreenVideoPlayActivity", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        int videoWidth = activity.player.getVideoWidth();
        int videoHeight = activity.player.getVideoHeight();
        activity.fitVideoSize(videoWidth, videoHeight, activity.videoLayout, activity.surfaceView);
        Surface surface = holder.getSurface();
        try {
            activity.player.setDisplay(holder);
        } catch (IllegalArgumentException e) {
            // With a valid surface the exception is dropped, and the playback setup below still
            // runs.
            if (!surface.isValid()) {
                // look for this method further down the stack to detect re-entry
                StackTraceElement elements[] = Thread.currentThread()
                        .getStackTrace();
                // Index 2 is treated as the current method's frame; deeper frames, from index 3
                // on, are compared with it by class and method name.
                StackTraceElement caller = elements[2];
                String curFuncName = caller.getClassName() + "."
                        + caller.getMethodName();
                boolean reentered = false;
                for (int i = 3; i < elements.length; i++) {
                    StackTraceElement element = elements[i];
                    String funcName = element.getClassName() + "."
                            + element.getMethodName();
                    if (curFuncName.equals(funcName)) {
                        // The loop does not stop at a match, so on API 14 and later each matching
                        // frame sends its own full stack report to MobclickAgent.
                        reentered = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            StringBuilder sb = new StringBuilder();
                            for (int j = 0; j < elements.length; j++) {
                                String s = elements[j].toString();
                                sb.append(s + "\n");
                            }

                            MobclickAgent.reportError(activity,
                                    sb.toString());
                        }
                    }
                }

                // Playback setup is skipped only when there is no re-entry; a re-entered call
                // falls through and continues as if setDisplay had succeeded.
                if (!reentered) {
                    activity.surfaceView.setVisibility(View.INVISIBLE);
                    activity.surfaceView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The extra defaults to 3 when absent; values other than 3 and 4 leave the player
            // untouched.
            int status = activity.getIntent().getIntExtra("mediaPlayerPreStatus", 3);
            if (status == 3) {
                activity.player.start();
                activity.player.state = 3;
                activity.updatePlayButtons(false);
                activity.hideControls();
            } else if (status == 4) {
                activity.updatePlayButtons(true);
                activity.showControls();
                activity.player.start();
                int position = activity.player.getCurrentPosition();
                int duration = activity.player.getDuration();
                activity.updateProgress(position, duration);
                new ProgressTimer(this, 50L, 50L).start();
            }
        } else {
            // Each state code is written after its step succeeds, so when a step throws, the
            // player keeps the code of the last step reached and the exception is only printed.
            activity.player.reset();
            activity.player.state = 0;
            try {
                activity.player.setDataSource(activity.videoUrl);
                activity.player.state = 1;
                activity.player.prepareAsync();
                activity.player.state = 7;
                activity.showLoading();
                activity.showControls();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.log("FullScreenVideoPlayActivity", "surfaceDestroyed");
    }

    final FullScreenVideoPlayActivity activity;
}
