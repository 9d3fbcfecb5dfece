package com.privetix.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Network replies arrive on worker threads and are posted to Robolectric's paused main looper: idle it until the screen
 * shows what a test waits for.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					fail("timed out waiting for " + what);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
