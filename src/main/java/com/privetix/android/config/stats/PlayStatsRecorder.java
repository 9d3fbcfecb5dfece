package com.privetix.android.config.stats;

import android.content.Context;

import com.privetix.android.config.history.HistoryStore;
import com.privetix.android.entity.VideoInfo;

/**
 * The play record: every video that starts playing goes into the watch history that
 * HistoryActivity lists.
 */
public class PlayStatsRecorder {

	/**
	 * Opens and closes the database on each call; the insert runs on the caller's thread.
	 */
	public static void record(Context context, VideoInfo video) {
		HistoryStore store = new HistoryStore(context);
		store.add(video);
		store.close();
	}
}
