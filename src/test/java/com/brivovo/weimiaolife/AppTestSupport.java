package com.brivovo.weimiaolife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brivovo.weimiaolife.database.DBUtil;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.Callable;

/** What the tests need around the app: the phone's data folder, and waiting for replies. */
public class AppTestSupport {
	private static boolean databaseInstalled = false;

	/**
	 * Copies the shipped news.sqlite once per run through DBUtil.initDB, after making the app's
	 * data folder that a phone provides.
	 */
	public static void installDatabase() {
		if (!databaseInstalled) {
			new File("/data/data/com.brivovo.zmyl").mkdirs();
			Activity activity = Robolectric.buildActivity(Activity.class).create().get();
			if (!DBUtil.initDB(activity)) {
				throw new IllegalStateException("news.sqlite was not copied");
			}
			databaseInstalled = true;
		}
	}

	/** Runs the main looper until done says so, for at most ten seconds. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
