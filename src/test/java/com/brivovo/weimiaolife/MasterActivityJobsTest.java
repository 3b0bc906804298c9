/*
 * Covers the master and activity lists with their detail and comment screens, the AndBase sample
 * screen and the push receiver, against the test server with no client logged in. loaded() serves
 * the pull lists these screens share: it waits until the adapter holds the expected rows plus
 * header and footer, then returns the list for clicking. Detail screens are built from the intent
 * the list tap started, so each test follows the path a user would take. Effects on the server are
 * read back through AppTestSupport.ask.
 */
package com.brivovo.weimiaolife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.weimiaolife.baidu.PushMessageReceiver;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.zmyl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The masters, the activities, the AndBase screen and the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class MasterActivityJobsTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.useServer();
		AppTestSupport.installDatabase();
		// userid is put to 0 before and after each test, so the buy tap in the activity test is
		// the only place a client is logged in.
		CacheUtil.userid = 0;
	}

	@After
	public void settle() throws Exception {
		AppTestSupport.settle();
		CacheUtil.userid = 0;
	}

	private static ListView loaded(Activity a, int id, final int rows) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The two extra entries are the pull list's header and footer; e.g. 3 masters give
				// 5.
				return list.getAdapter().getCount() == rows + 2;
			}
		});
		return list;
	}

	@Test
	public void aMasterIsOpenedLikedAndLeadsToItsBusinessesAndComments() throws Exception {
		MasterActivity masters = Robolectric.buildActivity(MasterActivity.class).setup().get();
		ListView list = loaded(masters, R.id.ijk_list_listview, 3);
		// Position 1 is the first master, right after the header.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(masters).getNextStartedActivity();
		assertEquals(MasterInfo.class.getName(), open.getComponent().getClassName());

		MasterInfo info = Robolectric.buildActivity(MasterInfo.class, open).setup().get();
		assertEquals("炎陵美食地图", ((TextView) info.findViewById(R.id.master_info_title)).getText().toString());
		// The visit is sent after the detail has loaded, so open requests settle before the
		// server's count is read.
		AppTestSupport.settle();
		// The visit is counted on the server.
		assertEquals(231, AppTestSupport.ask("showLydrPage.do", "{\"page\":1,\"pagesize\":10}")
				.getJSONArray("lydrList").getJSONObject(0).getInt("pointNum"));
		GridView businesses = (GridView) info.findViewById(R.id.sb_GridView);
		assertEquals(3, businesses.getAdapter().getCount());
		businesses.performItemClick(null, 1, 1);
		// The grid has no header, so position 1 is the second business, b_id 2.
		assertEquals(2, shadowOf(info).getNextStartedActivity().getIntExtra("b_id", 0));
		info.findViewById(R.id.master_info_comment).performClick();
		Intent comments = shadowOf(info).getNextStartedActivity();
		ProductComemntListActivity c = Robolectric.buildActivity(ProductComemntListActivity.class, comments).setup().get();
		// One comment row sits between header and footer.
		loaded(c, R.id.comment_list, 1);
	}

	@Test
	public void anActivityShowsItsPricesProductsAndComments() throws Exception {
		ActivityActivity activities = Robolectric.buildActivity(ActivityActivity.class).setup().get();
		ListView list = loaded(activities, R.id.mGridView, 2);
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(activities).getNextStartedActivity();
		// The activity list passes the id as a string, while the comment button later passes it as
		// the int 11.
		assertEquals("11", open.getStringExtra("p_id"));

		final ActivityInfo info = Robolectric.buildActivity(ActivityInfo.class, open).setup().get();
		// The detail arrives after setup, so the test waits for the name before reading any field.
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) info.findViewById(R.id.products_info_name)).getText().length() > 0;
			}
		});
		assertEquals("神农谷门票+住宿套餐", ((TextView) info.findViewById(R.id.products_info_name)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.products_info_sale_time)).getText().toString().startsWith("剩余时间:"));
		ListView related = (ListView) info.findViewById(R.id.product_rela_mylistview);
		assertEquals(2, related.getAdapter().getCount());
		related.performItemClick(null, 0, 0);
		// The related list has no header, so position 0 is its first product, id 4.
		assertEquals(4, shadowOf(info).getNextStartedActivity().getIntExtra("p_id", 0));

		info.findViewById(R.id.product_comment_btn).performClick();
		Intent comments = shadowOf(info).getNextStartedActivity();
		assertEquals(11, comments.getIntExtra("productid", 0));
		ProductComemntListActivity c = Robolectric.buildActivity(ProductComemntListActivity.class, comments).setup().get();
		loaded(c, R.id.comment_list, 1);

		// An activity's reply carries no business, so its address row offers no navigation.
		CacheUtil.latitude = 26.49;
		// A position is set so the tap has a location to work from; it is cleared right after,
		// since CacheUtil is static.
		CacheUtil.lontitude = 113.77;
		info.findViewById(R.id.products_info_b_address_rl).performClick();
		CacheUtil.latitude = 0;
		CacheUtil.lontitude = 0;
		// With no business the tap opens no dialog, so the latest dialog stays null.
		assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());

		// Logged in as client 1, the buy tap goes straight to the buy screen instead of the login.
		CacheUtil.userid = 1;
		info.findViewById(R.id.products_info_buy).performClick();
		Intent buy = shadowOf(info).getNextStartedActivity();
		assertEquals(ProductsBuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(1, buy.getIntExtra("comingType", 0));
	}

	@Test
	public void theAndBaseScreenHasItsTitleBar() {
		AndBaseTest screen = Robolectric.buildActivity(AndBaseTest.class).setup().get();
		ViewGroup bar = screen.getTitleBar();
		assertEquals("活动", ((TextView) bar.getChildAt(1)).getText().toString());
		assertEquals(0xFF1EA883, ((ColorDrawable) bar.getBackground()).getColor());
	}

	@Test
	public void theThreePushBroadcastsAreTakenIn() {
		// The receiver is called directly with one intent per action, and the test fails if any
		// call throws.
		PushMessageReceiver receiver = new PushMessageReceiver();
		android.content.Context app = RuntimeEnvironment.getApplication();
		receiver.onReceive(app, new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", "hi"));
		receiver.onReceive(app, new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "bind")
				.putExtra("error_msg", 0).putExtra("content", "{}".getBytes()));
		receiver.onReceive(app, new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.putExtra("extra_extra_custom_content", "{\"newid\":1,\"newstype\":2}"));
		// The manifest routes the three actions to it.
		assertEquals(1, app.getPackageManager().queryBroadcastReceivers(
				new Intent("com.baidu.android.pushservice.action.notification.CLICK").setPackage(app.getPackageName()), 0).size());
	}
}
