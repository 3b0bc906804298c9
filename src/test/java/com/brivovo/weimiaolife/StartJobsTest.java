/*
 * Starts MainActitvity under Robolectric and checks one start-up job per test. The bottom buttons
 * choose tabs, and touch flings hide and restore the cover. The province table is downloaded, or a
 * no-network toast is shown. Saved credentials log in, a newer version is offered, and a position
 * from LocationService becomes the city and its id. Start-up work is asynchronous, so results are
 * awaited with idleUntil and checked through the static CacheUtil fields, the database or
 * Robolectric's shadows. setUp resets those statics and tearDown clears the position system
 * property, so no test sees another's state.
 */
package com.brivovo.weimiaolife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.location.LocationClient;
import com.brivovo.weimiaolife.baidu.LocationService;
import com.brivovo.weimiaolife.database.DBUtil;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.zmyl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The start (MainActitvity): its tabs, the cover, the downloads, auto-login, the version check and the position. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.useServer();
		AppTestSupport.installDatabase();
		app = RuntimeEnvironment.getApplication();
		CacheUtil.userid = 0;
		// A city the database knows, so the start's city lookup ends at once.
		CacheUtil.city = "株洲市";
		// cityid starts at 0 so a test can see the lookup set it; for this city the database gives
		// 2.
		CacheUtil.cityid = 0;
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty(LocationClient.POSITION_SETTING);
		AppTestSupport.settle();
	}

	/**
	 * Each call gives a fresh activity that has been created, started and resumed.
	 */
	private MainActitvity start() {
		return Robolectric.buildActivity(MainActitvity.class).setup().get();
	}

	@Test
	public void theBottomButtonsSwitchTheTabs() {
		int[] buttons = { R.id.tab_icon_weixin, R.id.tab_icon_address, R.id.tab_icon_find, R.id.tab_icon_myself,
				R.id.tab_icon_activity };
		MainActitvity main = start();
		// The buttons are listed in tab order, so button i selects tab i. Walking backwards means
		// the first click already leaves tab 0, so every assertion sees a real switch.
		for (int i = buttons.length - 1; i >= 0; i--) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(i, MainActitvity.mTabHost.getCurrentTab());
		}
	}

	@Test
	public void aFlingUpHidesTheCoverAndALongFlingDownBringsItBack() {
		MainActitvity main = start();
		View cover = main.findViewById(R.id.conver);
		// converFlag is static and may have been left set by an earlier test.
		CacheUtil.converFlag = 0;
		// An upward fling of 100 pixels.
		fling(main, 400, 300);
		assertEquals(View.INVISIBLE, cover.getVisibility());
		assertEquals(1, CacheUtil.converFlag);
		// Once it has slid out, the hidden cover takes no touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(cover.getAnimation());
		// A short pull down is not enough; a long one brings it back.
		fling(main, 100, 150);
		assertEquals(View.INVISIBLE, cover.getVisibility());
		fling(main, 60, 400);
		assertEquals(View.VISIBLE, cover.getVisibility());
	}

	/** A finger's fling, as the window hands it on: down, a move, up. */
	private static void fling(MainActitvity main, float fromY, float toY) {
		// All three events share down time t and are 20 ms apart, with the move at the midpoint.
		// For example, fling(400, 300) gives y values of 400, 350 and 300.
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void onlineTheProvincesAreDownloadedAndOfflineTheUserIsTold() throws Exception {
		start();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor c = DBUtil.getDb().rawQuery("select provincename from province order by provinceid", null);
				// The cursor is closed on every poll, whatever the result.
				boolean done = c.getCount() == 2 && c.moveToFirst() && "湖南省".equals(c.getString(0));
				c.close();
				return done;
			}
		});

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without active network info, the next start shows the no-network toast instead of
		// downloading.
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		assertEquals("网络不给力，请检查网络！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSavedLoginTickedForAutoLoginFillsTheAccount() throws Exception {
		// These are the keys the start reads for auto-login; isCheck must be true for it to log
		// in.
		app.getSharedPreferences("AUTO_LOGIN", Context.MODE_PRIVATE).edit().putBoolean("isCheck", true)
				.putString("username", "13800000001").putString("pwd", "123456").commit();
		start();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CacheUtil.userid == 1;
			}
		});
		assertEquals("小林", CacheUtil.name);
		assertEquals("500.0", CacheUtil.balance);
		// 1200 spent falls in the 1000-4999 level.
		assertEquals("白银会员", CacheUtil.user_level);
		assertEquals(4, CacheUtil.mbList.size());
	}

	@Test
	public void theVersionCheckOffersANewerVersion() throws Exception {
		// A lower version than the server reports, so the update dialog appears.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		start();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("修复已知问题。", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void thePositionBecomesTheCityAndItsId() throws Exception {
		System.setProperty(LocationClient.POSITION_SETTING, "26.49,113.77,株洲市");
		CacheUtil.city = "";
		start();
		Intent service = shadowOf((android.app.Application) app).getNextStartedService();
		assertNotNull(service);
		assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
		// The system runs the service the start asked for.
		Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// 2 is the id the database holds for this city.
				return CacheUtil.cityid == 2;
			}
		});
		assertEquals("株洲市", CacheUtil.city);
		assertTrue(CacheUtil.latitude > 26);
	}
}
