/*
 * Drives the category screens against a fresh ZmylServer. setUp resets the filter choices kept in
 * static fields, starts MainActitvity so the areas are downloaded, and then sets cityid. Each test
 * taps drop-down rows through the adapters' own row views. It then waits for the lists, read by
 * reflection, to reach the sizes the server's data gives. await also settles pending requests, so
 * a reply for an older filter cannot overwrite the newer result after a check.
 */
package com.brivovo.weimiaolife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.database.AreaDB;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.view.ViewLeftArea;
import com.brivovo.weimiaolife.view.ViewMiddle2;
import com.brivovo.weimiaolife.view.ViewMiddleType02;
import com.brivovo.weimiaolife.view.ViewRightSort;
import com.brivovo.zmyl.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Browsing by category: the category tab with its filters, the business list and the business banner page. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

	@After
	public void settle() throws Exception {
		AppTestSupport.settle();
	}

	@Before
	public void setUp() throws Exception {
		AppTestSupport.useServer();
		AppTestSupport.installDatabase();
		// CacheUtil and the filter views keep their state in static fields that survive from one
		// test to the next, so each is set back here. A sort or category left over from an earlier
		// test would change every count below.
		CacheUtil.userid = 0;
		CacheUtil.city = "株洲市";
		CacheUtil.latitude = 26.49;
		CacheUtil.lontitude = 113.77;
		ViewLeftArea.typeflag = 1;
		ViewLeftArea.businessTypeId = 0;
		ViewMiddleType02.businessTypeId = 0;
		ViewRightSort.sortTypeId = -1;
		com.brivovo.weimiaolife.view.ViewRight.sortTypeId = -1;
		com.brivovo.weimiaolife.view.ViewMiddleType.businessTypeId = 0;
		ViewMiddle2.typeflag = 0;
		ViewMiddle2.businessTypeId = 0;
		// The start has downloaded the areas.
		Robolectric.buildActivity(MainActitvity.class).setup();
		// Waits for the same three stored areas that AppStartTest waits for; the activity built
		// here is not kept.
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AreaDB.queryAreaById(2).size() == 3;
			}
		});
		// Set only after the start has run, so each test begins on id 2, whose three areas were
		// just stored.
		CacheUtil.cityid = 2;
	}

	/** Taps row position of a drop-down list, as TextAdapter2 rows take their own taps. */
	private static void pick(View dropDown, int list, int position) {
		// The row is inflated fresh with no view to reuse and is never laid out or shown; only its
		// click listener matters.
		ListView lv = (ListView) dropDown.findViewById(list);
		lv.getAdapter().getView(position, null, lv).performClick();
	}

	/**
	 * Taps the first child of the given tab container, as a user taps that tab before choosing in
	 * its drop-down.
	 */
	private static void open(Activity a, int tabs) {
		((ViewGroup) a.findViewById(tabs)).getChildAt(0).performClick();
	}

	/**
	 * page2 and page1 are private fragments of TypeListActivity02 read by reflection: products
	 * come from page2 and businesses from page1.
	 */
	private static ArrayList<Products> products(TypeListActivity02 t) {
		return ((ProductsListFragment) ReflectionHelpers.getField(t, "page2")).list2;
	}

	private static ArrayList<Businesses> businesses(TypeListActivity02 t) {
		return ((BusinessListFragment) ReflectionHelpers.getField(t, "page1")).list2;
	}

	/**
	 * Both sizes must hold in the same poll, and then settle drains the rest, so a late reply
	 * cannot change the lists after the check. Example: await(t, 10, 6) right after the start
	 * means the first page of ten products, spread over six businesses.
	 */
	private static void await(final TypeListActivity02 t, final int products, final int businesses) throws Exception {
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return products(t).size() == products && businesses(t).size() == businesses;
			}
		});
		AppTestSupport.settle();
	}

	@Test
	public void theCategoryTabFiltersByCategoryAreaAndSort() throws Exception {
		final TypeListActivity02 t = Robolectric.buildActivity(TypeListActivity02.class).setup().get();
		// 株洲: twelve products (a page of ten) of six businesses.
		await(t, 10, 6);

		open(t, R.id.expandtab_view_02);
		View types = ReflectionHelpers.getField(t, "viewMiddleType02");
		// Picks the second category and then the second entry under it, which narrows the lists to
		// five products of one business.
		pick(types, R.id.listView, 1);
		pick(types, R.id.listView2, 1);
		await(t, 5, 1);
		assertEquals("炎帝火锅城", businesses(t).get(0).getTitle());

		// Position 0 of the top list lifts the category filter, so the unfiltered 10 and 6 must
		// return before the area filter is tried.
		pick(types, R.id.listView, 0);
		await(t, 10, 6);
		open(t, R.id.expandtab_view);
		View areas = ReflectionHelpers.getField(t, "viewLeftArea");
		// 天元区, then its district 株洲大道.
		pick(areas, R.id.listView, 2);
		pick(areas, R.id.listView2, 1);
		await(t, 1, 1);
		assertEquals("株洲欢唱KTV", businesses(t).get(0).getTitle());

		pick(areas, R.id.listView, 0);
		await(t, 10, 6);
		open(t, R.id.expandtab_view_03);
		View sort = ReflectionHelpers.getField(t, "viewRightSort");
		// 评价最高: the five-star hotel first, its products too.
		pick(sort, R.id.listView, 2);
		// Sorting changes order, not count, so the wait also checks order. The first business must
		// be 神农谷度假酒店, and the first product must belong to business 3.
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return businesses(t).size() == 6 && "神农谷度假酒店".equals(businesses(t).get(0).getTitle())
						&& products(t).size() == 10 && products(t).get(0).getBusinesses().getB_id() == 3;
			}
		});
	}

	@Test
	public void theCategoryTabsRowsAndSearchBarOpenTheirScreens() throws Exception {
		TypeListActivity02 t = Robolectric.buildActivity(TypeListActivity02.class).setup().get();
		await(t, 10, 6);
		// business_comment_listview is a private field of the page1 fragment. Position 1 is
		// clicked because a header takes position 0, so the click opens businesses.get(0).
		ListView rows = (ListView) ReflectionHelpers.getField(ReflectionHelpers.getField(t, "page1"), "business_comment_listview");
		rows.performItemClick(null, 1, 1);
		Intent open = shadowOf(t).getNextStartedActivity();
		assertEquals(BusinessInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(businesses(t).get(0).getB_id(), open.getIntExtra("b_id", 0));
		t.findViewById(R.id.typelist_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBusinessListFollowsTheCityAndTheArea() throws Exception {
		final TypeListActivity list = Robolectric.buildActivity(TypeListActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.type_list_listview);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Adapter counts here are the businesses plus two extra rows: 8 for six businesses
				// in 株洲, 3 for one in 长沙, and 2 for none.
				return rows.getAdapter().getCount() == 8;
			}
		});
		final ArrayList<Businesses> shown = ReflectionHelpers.getField(list, "lists");
		// The area drop-down starts with 株洲's three areas.
		ListView areaRows = (ListView) ((View) ReflectionHelpers.getField(list, "viewMiddle2")).findViewById(R.id.listView);
		// Three areas give four rows, so area rows are offset by one. Positions 1 and 2 are the
		// ones used for 长沙's areas further down.
		assertEquals(4, areaRows.getAdapter().getCount());
		// 评价最高 puts the five-star hotel first; 美食 > 火锅 leaves the hotpot restaurant.
		open(list, R.id.expandtab_view_03);
		pick(ReflectionHelpers.getField(list, "viewRight"), R.id.listView, 2);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.size() == 6 && "神农谷度假酒店".equals(shown.get(0).getTitle());
			}
		});
		open(list, R.id.expandtab_view_02);
		View types = ReflectionHelpers.getField(list, "viewMiddleType");
		pick(types, R.id.listView, 1);
		pick(types, R.id.listView2, 0);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.size() == 1 && "炎帝火锅城".equals(shown.get(0).getTitle());
			}
		});
		// Position 0 lifts the category filter again, so all six businesses are back before the
		// city changes.
		pick(types, R.id.listView, 0);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.size() == 6;
			}
		});
		// The city pop-up: 长沙 has one business.
		list.findViewById(R.id.type_list_city_rl).performClick();
		// getLatestPopupWindow returns the pop-up the tap just showed. Row 1 of its list sets
		// cityid to 1 synchronously, before any reply arrives.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lv_dialog)).performItemClick(null, 1, 1);
		assertEquals(1, CacheUtil.cityid);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 3;
			}
		});
		// The area list is 长沙's: 芙蓉区 has no business, 岳麓区 has it.
		open(list, R.id.expandtab_view);
		View areas = ReflectionHelpers.getField(list, "viewMiddle2");
		pick(areas, R.id.listView, 2);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 2;
			}
		});
		pick(areas, R.id.listView, 1);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 3;
			}
		});
		// Row 1 is the single business under the header, the one in 岳麓区.
		rows.performItemClick(null, 1, 1);
		assertEquals(BusinessInfoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBusinessPageHasItsBannerAndTwoTabs() {
		// The banner and tabs are asserted straight after setup, with no wait on the server.
		BusinessActivity b = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		ViewPager banner = (ViewPager) ((ViewGroup) b.findViewById(R.id.fl_AbSlidingPlayView)).getChildAt(0);
		assertEquals(3, banner.getAdapter().getCount());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) b.findViewById(R.id.fl_mAbSlidingTabView)).getChildAt(0);
		assertEquals(2, tabs.getChildCount());
		// It plays by itself.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		assertEquals(1, banner.getCurrentItem());
	}
}
