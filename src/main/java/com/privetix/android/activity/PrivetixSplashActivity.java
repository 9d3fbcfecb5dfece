package com.privetix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.privetix.android.R;
import com.privetix.android.ads.AdController;

/**
 * The launcher: shows the logo while the start-up config loads, then opens the main screen (after
 * at most ten seconds, with whatever config there is).
 */
public class PrivetixSplashActivity extends Activity {
	static final long CHECK_INTERVAL = 100;
	static final long MAX_WAIT = 10000;

	final Handler handler = new Handler();
	long waited = 0;

	final Runnable checkConfig = new Runnable() {
		@Override
		public void run() {
			// waited counts the delays, not real time. The 10000 cap is reached after 100 polls of
			// 100 ms.
			if (AdController.getInstance().loaded || waited >= MAX_WAIT) {
				openMain();
			} else {
				waited += CHECK_INTERVAL;
				handler.postDelayed(this, CHECK_INTERVAL);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		handler.post(checkConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending poll keeps openMain from running after the splash is gone.
		handler.removeCallbacks(checkConfig);
	}

	void openMain() {
		// running is set even when the wait ran out without loaded.
		AdController.getInstance().running = true;
		startActivity(new Intent(this, MainActivity_RadioTab.class));
		// finish keeps the splash out of the back stack.
		finish();
	}
}
