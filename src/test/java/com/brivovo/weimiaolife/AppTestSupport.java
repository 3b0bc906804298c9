/*
 * Helpers the Robolectric tests call around each step: pointing HttpUrlConfig at a new ZmylServer,
 * copying the database once per JVM, polling the main looper until a condition holds, and draining
 * outstanding work after a test. Every wait is built on idleUntil. Because idleUntil advances the
 * looper's clock while it polls, delayed posts run as well as immediate ones.
 */
package com.brivovo.weimiaolife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.brivovo.weimiaolife.database.DBUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import zmylserver.ZmylServer;

/** What the tests need around the app: the phone's data folder, the server, and waiting for replies. */
public class AppTestSupport {
	/**
	 * Static, so the copy happens only once for all tests in the same JVM, while the sqliteState
	 * flag below is still written on every call.
	 */
	private static boolean databaseInstalled = false;

	/**
	 * Copies the shipped news.sqlite once per run through DBUtil.initDB, after making the app's
	 * data folder that a phone provides, and marks it copied as the first start does.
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
		// Written even when the copy was skipped, because Robolectric resets the app's preferences
		// between tests while this static flag survives.
		MyApplication.yzy_setting_config.edit().putInt("sqliteState", 1).commit();
	}

	/**
	 * Starts a fresh stand-in server on a free loopback port and points the app at it. The earlier
	 * ones keep running, so no port comes back to a new server while the app's client still holds
	 * connections to it.
	 */
	public static ZmylServer useServer() throws IOException {
		// Port 0 lets the system pick a free port, and server.port() reports which one was chosen.
		ZmylServer server = ZmylServer.start(0);
		HttpUrlConfig.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
		HttpUrlConfig.photoDir = HttpUrlConfig.BASE_URL + "photo/";
		HttpUrlConfig.infoDir = HttpUrlConfig.BASE_URL + "info/";
		return server;
	}

	/** Asks the stand-in server directly, as a check of what the app left there. */
	public static org.json.JSONObject ask(String endpoint, String json) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				HttpUrlConfig.BASE_URL + endpoint).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		// The \\A delimiter makes next() return the whole body as one token. A reply with no body
		// makes next() throw NoSuchElementException rather than return an empty string.
		java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		String reply = in.next();
		in.close();
		return new org.json.JSONObject(reply);
	}

	/** The next screen the activity opens, once the replies it waits for are in (pickers skipped). */
	public static android.content.Intent next(final Activity a) throws Exception {
		final android.content.Intent[] next = new android.content.Intent[1];
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(a).getNextStartedActivity();
				// Each getNextStartedActivity call consumes one intent. Intents without a
				// component, such as choosers, are dropped here so that only a named screen is
				// returned.
				while (next[0] != null && next[0].getComponent() == null) {
					next[0] = shadowOf(a).getNextStartedActivity();
				}
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Lets the requests still on their way come back, so that none lands in the next test. */
	public static void settle() throws Exception {
		// MainActitvity looks up the cached city on a thread of its own for a few seconds; it
		// must not change the city under the next test.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				// Any thread whose stack is inside MainActitvity or one of its inner classes is
				// waited on for up to six seconds. One still running after that is left alone and
				// the loop moves on.
				if (e.getClassName().startsWith(MainActitvity.class.getName())) {
					t.join(6000);
					break;
				}
			}
		}
		// pending is a private static field read by reflection. The set itself is held, so the
		// poll below sees entries removed as replies finish.
		final java.util.Set<?> pending = org.robolectric.util.ReflectionHelpers.getStaticField(
				com.brivovo.weimiaolife.http.YzyHttpClient.class, "pending");
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pending.isEmpty();
			}
		});
	}

	/** Runs the main looper, its clock going on, until done says so, for at most ten seconds. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// The deadline is wall-clock time. Each pass sleeps 20 ms to let background threads work,
		// then advances the looper's clock 20 ms so delayed messages fire. The condition is
		// checked before any wait, so one already true returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Draws the activity's window into target/screens/name.png. */
	public static void screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// Needs a laid-out decor view, because a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
