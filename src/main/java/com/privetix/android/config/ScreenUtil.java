package com.privetix.android.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.privetix.android.base.PrivetixApplication;

/**
 * Screen size, plus the small blocking-GET and stream helpers the services use.
 */
public class ScreenUtil {

	/** Stores the activity's screen size and density in PrivetixApplication. */
	public static void init(Activity activity) {
		// The values are copied once; after a rotation the stored fields keep the old size unless
		// init runs again.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		PrivetixApplication.screenWidth = dm.widthPixels;
		PrivetixApplication.screenHeight = dm.heightPixels;
		PrivetixApplication.screenDensity = dm.density;
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/** Blocking GET: the body as UTF-8 text, or the string "null" when the request fails. */
	public static String getContent(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 yields "null" without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "null";
			}
			InputStream in = conn.getInputStream();
			String content = readStream(in);
			in.close();
			return content;
		} catch (IOException e) {
			e.printStackTrace();
			return "null";
		} finally {
			// Runs on every return path, including the early "null" returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Reads the stream to its end as UTF-8 text; the caller closes it. */
	public static String readStream(InputStream in) throws IOException {
		// Decoding once at the end keeps a multi-byte UTF-8 character whole, even when two reads
		// split it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	/** The current time in seconds, as the servers' time parameters take it. */
	public static String getTimestamp() {
		// Integer division drops the milliseconds: 1999 ms gives "1".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Whether a link's last path segment names a card: a card link ends in the card's numeric id. */
	public static boolean isImageName(String name) {
		// matches needs the whole name to be digits: "123" matches, "123.jpg" does not.
		return name.matches("[0-9]+");
	}
}
