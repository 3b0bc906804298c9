/*
 * Starts the app through its launcher intent against a fresh ZmylServer and waits until the start
 * has stored the areas. It then builds the home screen and the other four tab activities one at a
 * time. For each, it polls the main looper until the lists have rows, then saves a picture. The
 * recursive filled check decides when a tab counts as loaded.
 */
package com.brivovo.weimiaolife;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.database.AreaDB;
import com.brivovo.zmyl.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The app as its launcher starts it, on the stand-in server. It also writes each screen to
 * target/screens/: the start, then the five tabs, each opened on its own as its tab would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@After
	public void settle() throws Exception {
		AppTestSupport.settle();
	}

	@Test
	public void startsFromTheLauncherWithTheHomeFromTheServer() throws Exception {
		// The server address and the database are set before any activity is built, so the
		// requests that setup sends already go to this server.
		AppTestSupport.useServer();
		AppTestSupport.installDatabase();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the manifest's launcher entry is not MainActitvity, since everything
		// after assumes that screen starts the app.
		assertEquals(MainActitvity.class.getName(), launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActitvity.class, launch).setup().get();
		// The start downloads the areas into the local database.
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AreaDB.queryAreaById(2).size() == 3;
			}
		});
		AppTestSupport.screenshot(main, "0_start");

		final Activity home = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) home.findViewById(R.id.recommend_listview)).getAdapter().getCount() > 0;
			}
		});
		// The hot list flattens the products of the hot channel groups, in the server's order.
		ListView hot = (ListView) home.findViewById(R.id.recommend_listview);
		// The count and the first name both come from the server's fixed data, so changing that
		// data means changing these two expectations.
		assertEquals(9, hot.getAdapter().getCount());
		assertEquals("双人火锅套餐", ((Products) hot.getAdapter().getItem(0)).getP_name());
		AppTestSupport.screenshot(home, "1_home");
		// RecommendActivity was checked above with its own list, so the loop covers the other
		// four. The index i + 2 numbers their files after 0_start and 1_home, giving 2_ to 5_.
		Class<?>[] tabs = { TypeListActivity02.class, MasterActivity.class, MiaoCardActivity.class, ActivityActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			final Activity tab = Robolectric.buildActivity(tabs[i].asSubclass(Activity.class)).setup().get();
			// Each list the tab shows has its rows before the picture.
			AppTestSupport.idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return filled(tab.getWindow().getDecorView());
				}
			});
			AppTestSupport.screenshot(tab, (i + 2) + "_" + tabs[i].getSimpleName());
		}
	}

	/**
	 * True when every shown ListView in the tree has more rows than headers and footers. A hidden
	 * list is not tested itself, only walked like any group, and any other leaf counts as filled.
	 * Example: with one header, no footer and getCount() 1 the result is false, until a data row
	 * makes getCount() 2.
	 */
	private static boolean filled(View v) {
		if (v instanceof ListView && v.isShown()) {
			ListView list = (ListView) v;
			return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (!filled(((ViewGroup) v).getChildAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
}
