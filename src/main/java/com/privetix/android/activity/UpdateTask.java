/*
 * Downloads an apk from one url into the app's external files folder, publishing percent progress
 * to a horizontal dialog, and on success opens the package installer on it and closes the screen.
 * The task keeps its own progress value apart from the dialog, so that attach() can give a
 * recreated activity a fresh dialog at the same point. A failed or cancelled download returns
 * null, which becomes a toast instead of the installer.
 */
package com.privetix.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.privetix.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new apk from the update host and hands it to the package installer. It outlives
 * a rotation: the new UpdateActivityHor attaches itself again.
 */
class UpdateTask extends AsyncTask<String, Integer, File> {
	/**
	 * Replaced by attach(), so the callbacks on the main thread reach the current screen.
	 */
	UpdateActivityHor activity;
	Context context;
	final String url;
	/**
	 * Read by attach() to decide whether to rebuild the dialog, and cleared when the task ends or
	 * is cancelled.
	 */
	boolean isRunning = false;
	private ProgressDialog progressDialog;
	/**
	 * Last percent reported, 0 to 100, kept so a new dialog can start where the old one was.
	 */
	private int progress = 0;

	UpdateTask(UpdateActivityHor activity, Context context, String url) {
		this.activity = activity;
		this.context = context;
		this.url = url;
	}

	/** The recreated activity takes over the running download and its progress. */
	void attach(UpdateActivityHor activity) {
		this.activity = activity;
		// The new activity also serves as the Context for any later work that needs one.
		this.context = activity;
		if (isRunning) {
			showProgress();
		}
	}

	void showProgress() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.update_downloading));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		// Starts at the stored percent instead of 0, which matters after a rotation.
		progressDialog.setProgress(progress);
		progressDialog.show();
	}

	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected File doInBackground(String... args) {
		// The same file name is written on every run, so each download overwrites the last one.
		File apk = new File(context.getExternalFilesDir(null), "update.apk");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[4096];
			int total = 0;
			int n;
			// Cancellation is checked after each read, so a cancel stops the copy within one 4 KB
			// chunk.
			while ((n = in.read(buffer)) != -1 && !isCancelled()) {
				out.write(buffer, 0, n);
				total += n;
				// The content length is -1 when the server sends none, and then no progress is
				// published.
				if (length > 0) {
					// For example, 2048 bytes read of 8192 gives 2048 * 100 / 8192 = 25 percent.
					publishProgress(total * 100 / length);
				}
			}
			out.close();
			in.close();
			// A cancelled copy may have left a partial file, so it returns null rather than
			// handing that file to the installer.
			return isCancelled() ? null : apk;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Stored even while no dialog is showing, for example between a rotation and attach().
		progress = values[0];
		if (progressDialog != null) {
			progressDialog.setProgress(progress);
		}
	}

	@Override
	protected void onPostExecute(File apk) {
		isRunning = false;
		dismissProgress();
		// Null means an exception, a cancel, or an unreadable reply, and all of them get the same
		// failure toast.
		if (apk == null) {
			Toast.makeText(activity, R.string.update_download_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Starts the installer in its own task, separate from this screen, which finishes on the
		// next line.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onCancelled() {
		isRunning = false;
	}
}
