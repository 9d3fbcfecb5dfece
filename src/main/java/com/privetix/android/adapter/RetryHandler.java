/*
 * Restarts video detail playback in response to handler messages. Message 7777 always triggers a
 * restart. Any other message, such as the 8888 that PreparedListener posts 10 s after starting,
 * restarts only when the adapter is on the letv source, the player is not playing and its state is
 * not 4. A restart zeroes the progress UI, shows loading when the network is up, resets the shared
 * player and calls playUrl with the video's plain url.
 */
package com.privetix.android.adapter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.privetix.android.config.NetworkUtils;

class RetryHandler extends Handler {
    final VideoDetailAdapter adapter;
    final VideoHeadHolder holder;

    RetryHandler(VideoDetailAdapter adapter, VideoHeadHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.i("VideoDetailListViewAdapter", "mVideoSrcHandler isLetvSrc == " + this.adapter.isLetvSource);
        if (7777 == msg.what) {
            Log.e("VideoDetailListViewAdapter", "IllegalState == msg.what");
            // The progress UI goes back to zero, and seeking stays disabled until PreparedListener
            // enables it on the next prepare.
            this.adapter.mediaPlayer.state = 8;
            this.holder.seekBar.setEnabled(false);
            this.holder.currentTimeView.setText("00:00");
            this.holder.seekBar.setProgress(0);
            // loadingHidden flips to true only the first time, hiding the loading view. The
            // network check right after decides whether loading shows again for this attempt.
            if (!this.adapter.loadingHidden) {
                this.adapter.loadingHidden = true;
                this.holder.loadingView.setVisibility(View.GONE);
            }
            if (NetworkUtils.isNetworkAvailable(this.adapter.activity)) {
                this.holder.loadingView.setVisibility(View.VISIBLE);
            }
            try {
                // startTime is reset so the next onPrepared reports the load time of this attempt
                // alone. The replay always uses videoInfo.url, not the letv source, with an empty
                // third argument.
                this.adapter.startTime = System.currentTimeMillis();
                this.adapter.mediaPlayer.reset();
                this.adapter.mediaPlayer.state = 0;
                this.adapter.playUrl(this.adapter.videoInfo.url, this.holder.captionView, "");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("VideoDetailListViewAdapter", "IllegalStateException != msg.what");
            // Messages other than 7777 act only for the letv source; otherwise they are just
            // logged.
            if (!this.adapter.isLetvSource) {
                Log.e("VideoDetailListViewAdapter", "isLetvSrc == " + this.adapter.isLetvSource);
            } else {
                Log.e("VideoDetailListViewAdapter", "mediaPlayer.isPlaying() == " + this.adapter.mediaPlayer.isPlaying());
                // A player that is playing, or in state 4, is left alone. Anything else gets the
                // same restart as message 7777.
                if (!this.adapter.mediaPlayer.isPlaying() && this.adapter.mediaPlayer.state != 4) {
                    this.adapter.mediaPlayer.state = 8;
                    this.holder.seekBar.setEnabled(false);
                    this.holder.currentTimeView.setText("00:00");
                    this.holder.seekBar.setProgress(0);
                    if (!this.adapter.loadingHidden) {
                        this.adapter.loadingHidden = true;
                        this.holder.loadingView.setVisibility(View.GONE);
                    }
                    if (NetworkUtils.isNetworkAvailable(this.adapter.activity)) {
                        this.holder.loadingView.setVisibility(View.VISIBLE);
                    }
                    try {
                        this.adapter.startTime = System.currentTimeMillis();
                        this.adapter.mediaPlayer.reset();
                        this.adapter.mediaPlayer.state = 0;
                        this.adapter.playUrl(this.adapter.videoInfo.url, this.holder.captionView, "");
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
