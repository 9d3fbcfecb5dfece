/*
 * Keeps a watch history in the SQLite file "history.db": add flattens a VideoInfo into JSON and
 * stores it under the video's id, getAll rebuilds VideoInfo objects from those JSON strings newest
 * first, and clearAll empties the table. PlayStatsRecorder opens a store, adds one video and
 * closes it.
 */
package com.privetix.android.config.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privetix.android.entity.VideoInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观看历史：看过的视频存在本地数据库里，最近看的在前；同一视频再看一次只移到最前。
 */
public class HistoryStore extends SQLiteOpenHelper {

	private static final String TABLE = "history";

	public HistoryStore(Context context) {
		// Database file name and schema version 1; SQLiteOpenHelper calls onCreate the first time
		// the file is opened.
		super(context, "history.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// vid is UNIQUE, so a second row for the same video conflicts, which add turns into a
		// replace; _id grows on every insert and gives getAll its order.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, vid TEXT UNIQUE, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 记一次观看。 */
	public void add(VideoInfo video) {
		// The keys are the ones the VideoInfo(JSONObject) constructor reads, so getAll gets the
		// same fields back; a null field drops its key and comes back as an empty string.
		JSONObject json = new JSONObject();
		try {
			json.put("id", video.id);
			json.put("bid", video.bid);
			json.put("gameId", video.gameId);
			json.put("title", video.title);
			json.put("introduction", video.introduction);
			json.put("url", video.url);
			json.put("letvSource", video.letvSource);
			json.put("quality", video.quality);
			json.put("infoFile", video.infoFile);
			json.put("wordClass", video.wordClass);
			json.put("coverUrl", video.coverUrl);
			json.put("authorName", video.authorName);
			json.put("authorAvatarUrl", video.authorAvatarUrl);
			json.put("gameName", video.gameName);
			json.put("hot", video.hot);
			json.put("clickCount", video.clickCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ContentValues values = new ContentValues();
		values.put("vid", video.id);
		values.put("json", json.toString());
		// 已有同一视频时替换掉旧行，新行排在最前
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 全部记录，最近看的在前。 */
	public ArrayList getAll() {
		ArrayList list = new ArrayList();
		// The highest _id is the row inserted or replaced last. Example: watch A (_id 1), then B
		// (_id 2), then A again (_id 3, old row removed) gives A, B.
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "json" }, null, null, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				list.add(new VideoInfo(new JSONObject(c.getString(0))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	public void clearAll() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
