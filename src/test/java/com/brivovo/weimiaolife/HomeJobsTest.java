/*
 * Drives the home tab, the channel screens and the guide page under Robolectric against the test
 * server, checking the intent each tap starts rather than the screen it opens. setUp points the
 * app at the server and a fresh database and clears the static city in CacheUtil. home() builds
 * the home screen and waits until its hot list, its six-entry type grid and its three banners have
 * all arrived. Most tests then click a view and read the started activity from the shadow through
 * next(). CacheUtil's fields are static, so anything a test sets there lasts into later tests
 * unless setUp resets it.
 */
package com.brivovo.weimiaolife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivovo.weimiaolife.bean.BusinessType;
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

import java.util.concurrent.Callable;

import zmylserver.ZmylServer;

/** The home tab, the channel screens and the guide page. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Runs AppTestSupport.settle after every test, the call home() also uses to let the home's
	 * start-up answers come in, so requests a test left open do not run into the next test.
	 */
	@After
	public void settle() throws Exception {
		AppTestSupport.settle();
	}
	private ZmylServer server;

	@Before
	public void setUp() throws Exception {
		// The server handle is kept so aLoadErrorIsShown can stop it before a screen is built.
		server = AppTestSupport.useServer();
		AppTestSupport.installDatabase();
		// pickingAnotherCityReloadsTheHome sets cityid to 1; without this reset a later home()
		// would load that city's single banner and never see the three it waits for.
		CacheUtil.city = "";
		CacheUtil.cityid = 0;
	}

	/**
	 * getNextStartedActivity takes the start off the shadow's queue, so each call sees the
	 * following start, and it gives null once nothing more was started.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private RecommendActivity home() throws Exception {
		// setup() runs create, start and resume, which is when the home sends its requests.
		final RecommendActivity home = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// All three counts must hold together, since the hot list, the grid and the banner
				// pager fill from separate answers.
				return list(home, R.id.recommend_listview).getCount() > 0 && grid(home).getCount() == 6
						&& banners(home).getAdapter().getCount() == 3;
			}
		});
		// The home asks twice at its start; both answers are in before the user acts.
		AppTestSupport.settle();
		return home;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.sy_GridView);
	}

	private static ViewPager banners(Activity a) {
		// The sliding play view holds its pager as its first child, so the pager is reached by
		// position rather than by id.
		return (ViewPager) ((ViewGroup) a.findViewById(R.id.sy_AbSlidingPlayView)).getChildAt(0);
	}

	@Test
	public void aBannerOpensWhatItNames() throws Exception {
		RecommendActivity home = home();
		ViewPager pager = banners(home);
		// Pages are matched by caption, not by position, so the test holds whatever order the
		// banners come in.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if ("炎帝火锅城".equals(((TextView) page.findViewById(R.id.mPlayText)).getText().toString())) {
				page.performClick();
			}
		}
		Intent intent = next(home);
		assertEquals(BusinessInfoActivity.class.getName(), intent.getComponent().getClassName());
		// The banner captioned 炎帝火锅城 carries business 1 as its b_id extra.
		assertEquals(1, intent.getIntExtra("b_id", 0));
	}

	@Test
	public void theTypeGridOpensTheGuideAndTheSearchForAType() throws Exception {
		RecommendActivity home = home();
		GridView grid = grid(home);
		// Position 0 opens the guide; the other types open SearchList with the type's name and id,
		// e.g. position 1 gives 美食 with typeid 1.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(YLGuaid.class.getName(), next(home).getComponent().getClassName());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = next(home);
		assertEquals(SearchList.class.getName(), intent.getComponent().getClassName());
		assertEquals("美食", intent.getStringExtra("name"));
		assertEquals(1, intent.getIntExtra("typeid", 0));
	}

	@Test
	public void channelsHotProductsAndSearchOpenTheirScreens() throws Exception {
		RecommendActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.sy_channel).getVisibility());
		home.findViewById(R.id.recommend_channel_02).performClick();
		Intent intent = next(home);
		assertEquals(ChannelInfoListActivity.class.getName(), intent.getComponent().getClassName());
		BusinessType channel = (BusinessType) intent.getSerializableExtra("businessType");
		assertEquals("住宿频道", channel.getTypename());
		// The channel travels whole as a Serializable extra, so its three related entries come
		// with it.
		assertEquals(3, channel.getRelaList().size());

		home.findViewById(R.id.recommend_channel_more).performClick();
		assertEquals(ChannelListActivity.class.getName(), next(home).getComponent().getClassName());

		ListView hot = list(home, R.id.recommend_listview);
		// A null view is enough, since the item click listener works from the position and id it
		// is handed.
		hot.performItemClick(null, 2, 2);
		intent = next(home);
		assertEquals(ProductsInfoActivity.class.getName(), intent.getComponent().getClassName());
		// The third hot product is 炎陵黄桃礼盒 (product 6), with its picture.
		assertEquals(6, intent.getIntExtra("p_id", 0));
		assertTrue(intent.getStringExtra("p_imgurl").endsWith("photo/product.png"));

		home.findViewById(R.id.recommend_search).performClick();
		assertEquals(SearchActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void pickingAnotherCityReloadsTheHome() throws Exception {
		final RecommendActivity home = home();
		home.findViewById(R.id.recommend_city_rl).performClick();
		// The city picker is a PopupWindow, which Robolectric records on the application's shadow
		// rather than the activity's.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView cities = (ListView) popup.getContentView().findViewById(R.id.lv_dialog);
		assertEquals("长沙市", cities.getAdapter().getItem(1));
		cities.performItemClick(null, 1, 1);
		// Picking position 1 stores it as cityid and shows its name as the label before any reload
		// answers.
		assertEquals(1, CacheUtil.cityid);
		assertEquals("长沙市", ((TextView) home.findViewById(R.id.recommend_city)).getText().toString());
		// 长沙 has one banner of its own.
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return banners(home).getAdapter().getCount() == 1;
			}
		});
	}

	@Test
	public void aLoadErrorIsShown() throws Exception {
		// Stopping the server before the activity exists makes its first request fail, which the
		// screen reports with a toast.
		server.stop();
		Robolectric.buildActivity(RecommendActivity.class).setup();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "数据加载异常!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void theChannelGroupsComePageByPageAndOpenTheirGroup() throws Exception {
		final ChannelListActivity channels = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
		final ListView list = list(channels, R.id.channel_list_listview);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 4;
			}
		});
		// Header, two groups, footer. Loading more finds nothing newer.
		list.getAdapter().getView(3, null, list).performClick();
		((com.ab.view.pullview.AbPullListView) list).getFooterView().performClick();
		// An empty further page leaves the list at four entries and is reported with a toast
		// instead.
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast("已是最新数据");
			}
		});
		assertEquals(4, list.getAdapter().getCount());
		// Position 1 is the first group, right under the header.
		list.performItemClick(null, 1, 1);
		Intent intent = next(channels);
		assertEquals(ChannelInfoListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("热门推荐", ((BusinessType) intent.getSerializableExtra("businessType")).getTypename());
	}

	@Test
	public void aChannelListsItsBusinessesAndProducts() throws Exception {
		RecommendActivity home = home();
		home.findViewById(R.id.recommend_channel_01).performClick();
		Intent intent = next(home);
		// The intent the channel tap started is fed into a new ChannelInfoListActivity, as the
		// system would do when starting it.
		ChannelInfoListActivity info = Robolectric.buildActivity(ChannelInfoListActivity.class, intent).setup().get();
		ListView list = list(info, R.id.channel_info_list_listview);
		// 美食频道: two businesses and a product, under the list's header.
		list.performItemClick(null, 1, 1);
		intent = next(info);
		assertEquals(BusinessInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("b_id", 0));
		// With two businesses at positions 1 and 2, position 3 is the product, product 1.
		list.performItemClick(null, 3, 3);
		intent = next(info);
		assertEquals(ProductsInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("p_id", 0));
	}

	@Test
	public void theGuidePageGoesBack() {
		YLGuaid guide = Robolectric.buildActivity(YLGuaid.class).setup().get();
		guide.findViewById(R.id.regiest_back).performClick();
		// The back button finishes the guide instead of starting another screen.
		assertTrue(guide.isFinishing());
	}
}
