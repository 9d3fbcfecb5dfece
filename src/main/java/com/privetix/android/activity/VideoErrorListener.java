/*
 * Recovers from a MediaPlayer error in FullScreenVideoPlayActivity: it rewinds the seek bar and
 * time text to zero, shows the controls, and rebuilds the player from videoUrl with an
 * asynchronous prepare.
 */
package com.privetix.android.activity;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;

import java.io.IOException;

class VideoErrorListener implements android.media.MediaPlayer.OnErrorListener {

	VideoErrorListener(FullScreenVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		AppLog.log("FullScreenVideoPlayActivity", "mediaPlayer onError");
		// When the URL contains that host and an alternative privetixUrl exists, the retry switches
		// to privetixUrl for this and all later attempts.
		if (activity.videoUrl.indexOf("http://g3.letv.cn/") != -1 && activity.privetixUrl != null
				&& !"".equals(activity.privetixUrl)) {
			activity.videoUrl = activity.privetixUrl;
		}
		activity.player.state = 8;
		activity.seekBar.setProgress(0);
		activity.currentTimeText.setText(activity.formatTime(0L));
		// captionsLoaded doubles as a once-only guard here: this listener sets it and never clears
		// it, so only the first error shows the toast.
		if (!activity.captionsLoaded) {
			activity.captionsLoaded = true;
			Toast.makeText(activity, activity.getString(R.string.network_unconnected), Toast.LENGTH_LONG).show();
		}
		activity.showControls();
		try {
			activity.player.reset();
			activity.player.state = 0;
			activity.player.setDataSource(activity.videoUrl);
			activity.player.state = 1;
			activity.player.prepareAsync();
			activity.player.state = 7;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}

	final FullScreenVideoPlayActivity activity;
}
