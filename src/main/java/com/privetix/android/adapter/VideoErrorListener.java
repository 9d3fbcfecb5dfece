/*
 * MediaPlayer error handler for a list cell: it resets the cell's seek bar and time, reports the
 * network problem once per adapter, and restarts loading the same url asynchronously.
 */
package com.privetix.android.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.NetworkUtils;

import java.io.IOException;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoListAdapter adapter;
    final VideoListHolder holder;

    VideoErrorListener(VideoListAdapter adapter, VideoListHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLog.log("VideoDetailListViewAdapter", "onError");
        adapter.mediaPlayer.state = 8;
        holder.seekBar.setEnabled(false);
        holder.currentTimeView.setText("00:00");
        holder.seekBar.setProgress(0);
        // errorShown limits the toast to the first error. The loading bar is hidden there and then
        // shown again whenever the network is available, so it ends up visible only when there is
        // a connection.
        if ( !adapter.errorShown) {
            adapter.errorShown = true;
            holder.loadingBar.setVisibility(View.GONE);
            Toast.makeText(adapter.context, adapter.context.getString(R.string.network_unconnected),
                    Toast.LENGTH_LONG).show();
        }
        if (NetworkUtils.isNetworkAvailable(adapter.context)) {
            holder.loadingBar.setVisibility(View.VISIBLE);
        }
        try {
            adapter.startTime = System.currentTimeMillis();
            // state is updated after each step, so an exception leaves it at the last step that
            // completed: 0 after reset, 1 after setDataSource, 7 after prepareAsync.
            adapter.mediaPlayer.reset();
            adapter.mediaPlayer.state = 0;
            adapter.mediaPlayer.setDataSource(adapter.url);
            adapter.mediaPlayer.state = 1;
            adapter.mediaPlayer.prepareAsync();
            adapter.mediaPlayer.state = 7;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returning true marks the error as handled, so MediaPlayer does not call the completion
        // listener.
        return true;
    }
}
