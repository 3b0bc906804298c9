/*
 * Drives SearchActivity and SearchList under Robolectric against the data that
 * AppTestSupport.useServer and installDatabase set up, so the counts asserted (3 products and 1
 * business for one keyword, 7 and 2 for a category) come from that data. SearchActivity is checked
 * for the screen it starts and the keywords it keeps in its preferences. SearchList is checked by
 * reading the lists held by its two fragments through reflection. Results arrive asynchronously,
 * so each check that depends on them waits with idleUntil until its condition holds. CacheUtil
 * fields are static, so setUp resets the ones these screens read before every test.
 */
package com.brivovo.weimiaolife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.zmyl.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Searching: the search screen with its history and hot keywords, and the results in two tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	@After
	public void settle() throws Exception {
		AppTestSupport.settle();
	}
	/**
	 * The preferences SearchActivity keeps its history in. Each keyword is stored under itself as
	 * both key and value, which is how the first two tests seed and read it.
	 */
	private SharedPreferences history;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.useServer();
		AppTestSupport.installDatabase();
		// Static state survives between tests, so the city and a logged-out user are set again
		// here. aKeywordFindsProductsAndBusinesses overrides userid for its own run.
		CacheUtil.cityid = 2;
		CacheUtil.userid = 0;
		history = RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE);
	}

	@Test
	public void aKeywordOpensTheResultsAndIsKept() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Clicking while the box is still empty only shows a prompt toast and starts nothing.
		search.findViewById(R.id.search_edit).performClick();
		assertEquals("请输入您要查询的内容!", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.sy_search)).setText(" 火锅 ");
		search.findViewById(R.id.search_edit).performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchList.class.getName(), intent.getComponent().getClassName());
		assertEquals("火锅", intent.getStringExtra("name"));
		assertEquals("火锅", history.getString("火锅", null));
		// The search screen closes itself once it has handed over to the results.
		assertTrue(search.isFinishing());
	}

	@Test
	public void theHistorySearchesAgainAndCanBeCleared() {
		// Seeded before the activity is built, since its list is filled when the activity is set
		// up.
		history.edit().putString("黄桃", "黄桃").commit();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.history_list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("黄桃", shadowOf(search).getNextStartedActivity().getStringExtra("name"));

		// A fresh activity, because the first one has already started the results and is
		// finishing.
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.del_history).performClick();
		assertTrue(history.getAll().isEmpty());
		assertEquals(0, ((ListView) search.findViewById(R.id.history_list)).getAdapter().getCount());
	}

	@Test
	public void aHotKeywordSearches() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ViewPager pages = (ViewPager) search.findViewById(R.id.hot_search_viewflow);
		// The hot keywords are split over two pages of grids.
		assertEquals(2, pages.getAdapter().getCount());
		GridView first = (GridView) pages.getChildAt(0);
		first.performItemClick(first.getChildAt(0), 0, 0);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchList.class.getName(), intent.getComponent().getClassName());
		assertEquals("名胜古迹", intent.getStringExtra("name"));
	}

	/**
	 * Reads the products list. Note that page2 holds the products fragment and page1 holds the
	 * businesses fragment.
	 */
	private static ArrayList<Products> products(SearchList s) {
		return ((ProductsListFragment) ReflectionHelpers.getField(s, "page2")).list1;
	}

	private static ArrayList<Businesses> businesses(SearchList s) {
		return ((BusinessListFragment) ReflectionHelpers.getField(s, "page1")).list1;
	}

	@Test
	public void aKeywordFindsProductsAndBusinesses() throws Exception {
		// Logged in, the tabs also load when their lists are made; the results stay the same.
		CacheUtil.userid = 1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchList.class).putExtra("name", "火锅");
		final SearchList list = Robolectric.buildActivity(SearchList.class, intent).setup().get();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both tabs load on their own, so the wait holds until each has its full count.
				return products(list).size() == 3 && businesses(list).size() == 1;
			}
		});
		assertEquals("当前搜索：火锅", ((TextView) list.findViewById(R.id.current_search)).getText().toString());
		assertEquals("炎帝火锅城", businesses(list).get(0).getTitle());
		// Without a typeid extra there is no sub-type grid to fill.
		assertEquals(0, ((GridView) list.findViewById(R.id.sb_GridView)).getAdapter().getCount());
		list.findViewById(R.id.search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.findViewById(R.id.search_list_back).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void aSubTypeReloadsBothTabs() throws Exception {
		// With a typeid, the sub-type grid below is filled and both tabs filter by that category.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchList.class).putExtra("name", "美食")
				.putExtra("typeid", 1);
		final SearchList list = Robolectric.buildActivity(SearchList.class, intent).setup().get();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return products(list).size() == 7 && businesses(list).size() == 2;
			}
		});
		// After a load-more, a sub-type still replaces what the tabs show.
		for (String page : new String[] { "page1", "page2" }) {
			// Clicking each list's footer asks for the next page. The data has none, so a toast
			// saying so is the signal to wait for.
			Object fragment = ReflectionHelpers.getField(list, page);
			((AbPullListView) ReflectionHelpers.getField(fragment, "business_comment_listview")).getFooterView().performClick();
		}
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast("已是最新数据");
			}
		});
		AppTestSupport.settle();
		// The category itself, then its three sub-types.
		GridView types = (GridView) list.findViewById(R.id.sb_GridView);
		assertEquals(4, types.getAdapter().getCount());
		// Position 1 is the first sub-type, and the label switches to its name. The wait below
		// expects 5 and 1: the sub-type's counts replace the earlier 7 and 2 rather than adding to
		// them.
		types.performItemClick(null, 1, 1);
		assertEquals("当前搜索：火锅分类", ((TextView) list.findViewById(R.id.current_search)).getText().toString());
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return products(list).size() == 5 && businesses(list).size() == 1;
			}
		});
	}
}
