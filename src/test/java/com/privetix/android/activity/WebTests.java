package com.privetix.android.activity;

import static com.privetix.android.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.privetix.android.R;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers of the web screens' tests: what a screen started, its page client, its title. */
public class WebTests {

	/**
	 * Waits until the activity has started an Intent for the class, skipping others; returns it. The main looper's clock
	 * moves on meanwhile, for screens that open the page after a delay.
	 */
	public static Intent started(final Activity activity, final Class<?> target) {
		final Intent[] found = new Intent[1];
		waitFor(target.getSimpleName() + " started", new Callable<Boolean>() {
			public Boolean call() {
				// Each poll moves the clock 100 ms, so screens that start their target after a
				// delay get to do it.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// This consumes the intent; one for another class is dropped and the next poll
				// looks further.
				Intent intent = shadowOf(activity).getNextStartedActivity();
				if (intent != null && target.getName().equals(intent.getComponent().getClassName()))
					found[0] = intent;
				return found[0] != null;
			}
		});
		return found[0];
	}

	public static WebViewClient client(WebView webView) {
		return shadowOf(webView).getWebViewClient();
	}

	/** The text of the screen's title bar (TitleBarView). */
	public static String title(View titleBar) {
		return ((TextView) titleBar.findViewById(R.id.title_bar_title)).getText().toString();
	}
}
