/*
 * Checks the settings screen, the feedback form, the collections and the browsing history for
 * client 1, whom setUp puts in CacheUtil and settle removes. The cache and the history sit in
 * local storage and the local database, so tests seed them directly: a 2 KB file in the cache dir,
 * rows through HistoryDB. Collections sit on the test server and are seeded through
 * AppTestSupport.ask. Each test then builds its screen, waits for the lists to load and checks
 * what is shown or which screen a tap starts.
 */
package com.brivovo.weimiaolife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.brivovo.weimiaolife.bean.ProductBusinessType;
import com.brivovo.weimiaolife.database.HistoryDB;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.zmyl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The settings, the collections and the browsing history. */
@RunWith(RobolectricTestRunner.class)
public class KeptThingsJobsTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.useServer();
		AppTestSupport.installDatabase();
		CacheUtil.userid = 1;
		// The settings screen measures and clears a cache on external storage, so that storage is
		// reported as mounted for every test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void settle() throws Exception {
		AppTestSupport.settle();
		// userid is static; putting it back to 0 keeps later test classes from starting logged in
		// as client 1.
		CacheUtil.userid = 0;
	}

	/**
	 * Builds one history row. As the history test shows, type 1 rows open a business and type 2
	 * rows a product, and createTime sets the order, newest first.
	 */
	private static ProductBusinessType seen(int id, int type, String name, long time) {
		ProductBusinessType pbt = new ProductBusinessType();
		pbt.setRelaId(id);
		pbt.setType(type);
		pbt.setRelaName(name);
		pbt.setCreateTime(time);
		return pbt;
	}

	@Test
	public void theSettingsMeasureAndClearTheCacheWithTheHistory() throws Exception {
		File cache = new File(HttpUrlConfig.cacheDir);
		cache.mkdirs();
		// 2048 bytes make sure the measured size is above 0B before the clear.
		FileOutputStream out = new FileOutputStream(new File(cache, "picture"));
		out.write(new byte[2048]);
		out.close();
		// One history row, so the test can see that the clear empties the history too.
		HistoryDB.addHistory(seen(1, 1, "炎帝火锅城", 1));
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		String size = ((TextView) s.findViewById(R.id.setting_cache_size)).getText().toString();
		// The size text is the failure message, so a failed check shows what was measured.
		assertTrue(size, size.startsWith("当前共有缓存") && !size.endsWith("共有缓存0B"));
		s.findViewById(R.id.setting_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The clear's results reach the screen through the main looper, so it is idled before the
		// text is read again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("当前共有缓存0B", ((TextView) s.findViewById(R.id.setting_cache_size)).getText().toString());
		// A first page of ten comes back empty once the clear has also deleted the history.
		assertEquals(0, HistoryDB.queryTypeListById(0, 10).size());

		s.findViewById(R.id.wife_switchview).performClick();
		// It starts on; a tap turns it off.
		assertEquals("开关状态:false", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.setting_givepraise).performClick();
		// The praise button opens the app's store page through a market URI rather than a screen
		// class.
		assertEquals("market://details?id=com.brivovo.zmyl", shadowOf(s).getNextStartedActivity().getDataString());
		s.findViewById(R.id.setting_about).performClick();
		AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.aboutus_content)).getText().toString().startsWith("最美炎陵"));
		s.findViewById(R.id.setting_advice).performClick();
		assertEquals(UserAdviceActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOpinionIsSent() throws Exception {
		final UserAdviceActivity a = Robolectric.buildActivity(UserAdviceActivity.class).setup().get();
		a.findViewById(R.id.use_info_save).performClick();
		// Saving with both fields empty is refused with a toast, and the form stays open.
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
		((EditText) a.findViewById(R.id.use_info_tel)).setText("13800000001");
		((EditText) a.findViewById(R.id.use_info_content)).setText("希望多些农家乐");
		a.findViewById(R.id.use_info_save).performClick();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A successful send finishes the form, which happens only once the server has
				// answered.
				return a.isFinishing();
			}
		});
	}

	private static int rows(Object fragment) {
		return ((ListView) ReflectionHelpers.getField(fragment, "business_comment_listview")).getAdapter().getCount() - 2;
	}

	@Test
	public void theCollectionsShowWhatWasCollected() throws Exception {
		AppTestSupport.ask("addCollection.do", "{\"productid\":6,\"clientid\":1}");
		AppTestSupport.ask("addCollection.do", "{\"businessid\":3,\"clientid\":1}");
		// This collection belongs to client 2, so client 1 sees one product and one business.
		AppTestSupport.ask("addCollection.do", "{\"businessid\":5,\"clientid\":2}");
		final CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The fragments are private fields read by reflection: page2 holds the products
				// and page1 the businesses.
				Object products = ReflectionHelpers.getField(c, "page2");
				Object businesses = ReflectionHelpers.getField(c, "page1");
				return ((ProductsListFragment) products).list.size() == 1 && ((BusinessListFragment) businesses).list.size() == 1;
			}
		});
		assertEquals("炎陵黄桃礼盒", ((ProductsListFragment) ReflectionHelpers.getField(c, "page2")).list.get(0).getP_name());
		assertEquals("神农谷度假酒店", ((BusinessListFragment) ReflectionHelpers.getField(c, "page1")).list.get(0).getTitle());
	}

	@Test
	public void theHistoryComesNewestFirstPageByPageAndOpensItsRows() throws Exception {
		// The installed database may already hold history, so it is emptied first to make the
		// counts exact.
		HistoryDB.delAllHistory();
		for (int i = 1; i <= 14; i++) {
			// Even ids get type 2 and odd ids type 1, and createTime i makes item14 the newest.
			HistoryDB.addHistory(seen(i, i % 2 == 0 ? 2 : 1, "item" + i, i));
		}
		final HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		final AbPullListView list = (AbPullListView) h.findViewById(R.id.history_list_listview);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The first page holds ten rows plus header and footer, so 12 entries.
				return list.getAdapter().getCount() == 12;
			}
		});
		assertEquals("item14", ((ProductBusinessType) list.getAdapter().getItem(1)).getRelaName());
		list.getFooterView().performClick();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The footer click loads the remaining four: 14 rows plus two, so 16.
				return list.getAdapter().getCount() == 16;
			}
		});
		// Rows 11 to 14 follow without a gap.
		assertEquals("item4", ((ProductBusinessType) list.getAdapter().getItem(11)).getRelaName());
		list.performItemClick(null, 1, 1);
		Intent product = shadowOf(h).getNextStartedActivity();
		assertEquals(ProductsInfoActivity.class.getName(), product.getComponent().getClassName());
		// Position 1 is item14, of type 2, so it opens the product with p_id 14.
		assertEquals(14, product.getIntExtra("p_id", 0));
		list.performItemClick(null, 2, 2);
		Intent business = shadowOf(h).getNextStartedActivity();
		assertEquals(BusinessInfoActivity.class.getName(), business.getComponent().getClassName());
		// Position 2 is item13, of type 1, so it opens the business with b_id 13.
		assertEquals(13, business.getIntExtra("b_id", 0));
	}
}
