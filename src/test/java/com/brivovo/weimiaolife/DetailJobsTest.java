/*
 * Opens the business and product detail screens directly, with intents carrying b_id or p_id,
 * against a fresh ZmylServer. It checks what they show, what they store in HistoryDB and
 * CollectDB, and which screens, toasts, pop-ups and dialogs their taps produce. The business and
 * product helpers build a screen, poll until its name is filled, then settle. setUp logs out and
 * clears the position; tests needing a user or a position set CacheUtil themselves and then build
 * the screen again.
 */
package com.brivovo.weimiaolife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivovo.weimiaolife.bean.ProductBusinessType;
import com.brivovo.weimiaolife.bean.ProductPics;
import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.database.CollectDB;
import com.brivovo.weimiaolife.database.HistoryDB;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.zmyl.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import uk.co.senab.photoview.PhotoView;

/** A business's and a product's pages, with their products, comments and pictures. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	@After
	public void settle() throws Exception {
		AppTestSupport.settle();
	}

	@Before
	public void setUp() throws Exception {
		AppTestSupport.useServer();
		AppTestSupport.installDatabase();
		// userid 0 means logged out for these screens, as the login redirects below show. Latitude
		// and longitude 0 count as no position, which gives the location-failure toast.
		CacheUtil.userid = 0;
		CacheUtil.latitude = 0;
		CacheUtil.lontitude = 0;
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static void waitForText(final android.app.Activity a, final int id, final String text) throws Exception {
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		});
	}

	private static BusinessInfoActivity business(int id) throws Exception {
		BusinessInfoActivity b = Robolectric.buildActivity(BusinessInfoActivity.class,
				intent(BusinessInfoActivity.class).putExtra("b_id", id).putExtra("b_imgurl", "x")).setup().get();
		// Waits for the name and at least one product row, so both the details and the product
		// list have arrived before settling.
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) b.findViewById(R.id.business_info_name)).getText().length() > 0
						&& ((ListView) b.findViewById(R.id.business_info_listview)).getAdapter().getCount() > 0;
			}
		});
		// Settling here means the callers' assertions run with no request left in flight.
		AppTestSupport.settle();
		return b;
	}

	@Test
	public void aBusinessShowsItselfAndItsProductsAndIsKeptInTheHistory() throws Exception {
		BusinessInfoActivity b = business(1);
		assertEquals("炎帝火锅城", ((TextView) b.findViewById(R.id.business_info_name)).getText().toString());
		assertTrue(((TextView) b.findViewById(R.id.business_address)).getText().toString().contains("炎帝大道12号"));
		// The visit is stored under user 0 with type 1 for a business; the product test below
		// finds type 2 for the same kind of entry.
		ProductBusinessType seen = HistoryDB.queryTypeListById(0, 1).get(0);
		assertEquals(1, seen.getRelaId());
		assertEquals(1, seen.getType());
		// Four of its five products show; the rest are on the products screen.
		ListView products = (ListView) b.findViewById(R.id.business_info_listview);
		assertEquals(4, products.getAdapter().getCount());
		b.findViewById(R.id.business_info_p_bnt).performClick();
		Intent more = shadowOf(b).getNextStartedActivity();
		assertEquals(ProductsListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(1, more.getIntExtra("b_id", 0));
		// The first product row opens ProductsInfoActivity; performItemClick at position 0 needs
		// no row view.
		products.performItemClick(null, 0, 0);
		assertEquals(ProductsInfoActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

		b = business(2);
		b.findViewById(R.id.business_info_p_bnt).performClick();
		// Business 2 has no products beyond those listed, so the same button shows a toast
		// instead.
		assertEquals("此商家无更多商品！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectingNeedsALoginAndThenGoesBothWays() throws Exception {
		BusinessInfoActivity b = business(3);
		// Logged out, the collect tap sends the user to LoginActivity and finishes this screen.
		b.findViewById(R.id.business_info_collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertTrue(b.isFinishing());

		CacheUtil.userid = 1;
		b = business(3);
		// CollectDB already holds the change when the assert runs, with no wait, while the icon
		// changes only after the server replies, hence awaitIcon. A second tap removes both.
		b.findViewById(R.id.business_info_collect).performClick();
		assertTrue(CollectDB.isCollected(1, 3, 1));
		awaitIcon(b, R.drawable.ic_business_detail_favorite_current);
		b.findViewById(R.id.business_info_collect).performClick();
		assertFalse(CollectDB.isCollected(1, 3, 1));
		awaitIcon(b, R.drawable.ic_business_detail_favorite_normal);
	}

	/** The icon changes once the server has taken the change. */
	private static void awaitIcon(final BusinessInfoActivity b, final int drawable) throws Exception {
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getCreatedFromResId is a Robolectric shadow call giving the resource the
				// background was loaded from. A null background keeps the wait going.
				android.graphics.drawable.Drawable icon = b.findViewById(R.id.business_collect_icon).getBackground();
				return icon != null && shadowOf(icon).getCreatedFromResId() == drawable;
			}
		});
	}

	@Test
	public void shareAndNavigationOfferTheirChoices() throws Exception {
		BusinessInfoActivity b = business(1);
		b.findViewById(R.id.business_info_share).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.fronita_sina_weibo).performClick();
		// The weibo entry starts a chooser intent rather than a named screen, so only the action
		// is checked.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(b).getNextStartedActivity().getAction());

		// Without a position the user is told; with one, the map app is opened when it is there.
		b.findViewById(R.id.business_address_rl).performClick();
		AlertDialog maps = ShadowAlertDialog.getLatestAlertDialog();
		// Three map choices. Item 0 is the one that needs com.baidu.BaiduMap, as the package
		// checks below show.
		assertEquals(3, maps.getListView().getAdapter().getCount());
		shadowOf(maps).clickOnItem(0);
		assertEquals("手机定位当前坐标失败，请检查是否打开手机定位服务！", ShadowToast.getTextOfLatestToast());

		CacheUtil.latitude = 26.49;
		CacheUtil.lontitude = 113.77;
		// A new screen is built after the position is set. With a position but no map client
		// installed, the same choice now reports the missing client.
		b = business(1);
		b.findViewById(R.id.business_address_rl).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("没有安装对应的地图客户端", ShadowToast.getTextOfLatestToast());
		android.content.pm.PackageInfo baiduMap = new android.content.pm.PackageInfo();
		baiduMap.packageName = "com.baidu.BaiduMap";
		// Registering the package in the shadow PackageManager makes the app's installed check
		// pass, so the third tap starts an intent addressed to that package.
		shadowOf(b.getPackageManager()).installPackage(baiduMap);
		b.findViewById(R.id.business_address_rl).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent nav = shadowOf(b).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", nav.getPackage());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void thePicturesOpenTheAlbumAndThePhotos() throws Exception {
		BusinessInfoActivity b = business(1);
		b.findViewById(R.id.business_info_photo_rl).performClick();
		Intent album = shadowOf(b).getNextStartedActivity();
		assertEquals(BusinessPicInfo.class.getName(), album.getComponent().getClassName());
		BusinessPicInfo pics = Robolectric.buildActivity(BusinessPicInfo.class, album).setup().get();
		android.widget.GridView grid = (android.widget.GridView) pics.findViewById(R.id.business_pics_GridView);
		// Business 1 has two pictures. Clicking position 1 passes that position and the whole list
		// as pics, and each address is built on photoDir.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		Intent photos = shadowOf(pics).getNextStartedActivity();
		assertEquals(1, photos.getIntExtra("position", 0));
		ArrayList<ProductPics> list = (ArrayList<ProductPics>) photos.getSerializableExtra("pics");
		assertTrue(list.get(1).getPicaddress().endsWith("photo/product.png"));

		ProductsPhotosActivity viewer = Robolectric.buildActivity(ProductsPhotosActivity.class, photos).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.photo_info_list_viewflow);
		assertEquals(2, pager.getAdapter().getCount());
		// The viewer opens at the position passed in, page 1 of 2.
		assertEquals(1, pager.getCurrentItem());
		// Child 0 of the pager is a page it has already created, and its picture view is a
		// PhotoView so it can be zoomed.
		assertTrue(pager.getChildAt(0).findViewById(R.id.photo_info_photo) instanceof PhotoView);
	}

	private static ProductsInfoActivity product(int id) throws Exception {
		final ProductsInfoActivity p = Robolectric.buildActivity(ProductsInfoActivity.class,
				intent(ProductsInfoActivity.class).putExtra("p_id", id).putExtra("p_imgurl", "x")).setup().get();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the name is waited for; the sale time, comments and history are checked
				// after settle has drained the remaining requests.
				return ((TextView) p.findViewById(R.id.products_info_name)).getText().length() > 0;
			}
		});
		AppTestSupport.settle();
		return p;
	}

	@Test
	public void aProductShowsItsPricesTimeAndComments() throws Exception {
		ProductsInfoActivity p = product(1);
		assertEquals("双人火锅套餐", ((TextView) p.findViewById(R.id.products_info_name)).getText().toString());
		// Product 1 has an end time, so a countdown label is shown; product 4 further down has
		// none and shows an empty string.
		assertTrue(((TextView) p.findViewById(R.id.products_info_sale_time)).getText().toString().startsWith("剩余时间:"));
		assertEquals("炎帝火锅城", ((TextView) p.findViewById(R.id.products_info_b_name)).getText().toString());
		assertEquals(2, ((ListView) p.findViewById(R.id.product_comment_mylistview)).getAdapter().getCount());
		ProductBusinessType seen = HistoryDB.queryTypeListById(0, 1).get(0);
		assertEquals(1, seen.getRelaId());
		assertEquals(2, seen.getType());
		p.findViewById(R.id.product_comment_btn).performClick();
		Intent comments = shadowOf(p).getNextStartedActivity();
		assertEquals(ProductComemntListActivity.class.getName(), comments.getComponent().getClassName());

		final ProductComemntListActivity list = Robolectric.buildActivity(ProductComemntListActivity.class, comments).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.comment_list);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 4;
			}
		});
		((com.ab.view.pullview.AbPullListView) rows).getFooterView().performClick();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// After the footer tap, the wait looks for the toast text instead of a new row
				// count.
				return ShadowToast.showedToast("已是最新数据");
			}
		});
	}

	@Test
	public void buyingCarriesTheProductsCoinRulesAndNeedsALogin() throws Exception {
		ProductsInfoActivity p = product(4);
		// Product 4 has no end time.
		assertEquals("", ((TextView) p.findViewById(R.id.products_info_sale_time)).getText().toString());
		// Logged out, buying sends the user to LoginActivity; the screen is built again once
		// userid is 1.
		p.findViewById(R.id.products_info_buy).performClick();
		Intent login = shadowOf(p).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		CacheUtil.userid = 1;
		p = product(4);
		p.findViewById(R.id.products_info_buy).performClick();
		Intent buy = shadowOf(p).getNextStartedActivity();
		assertEquals(ProductsBuyActivity.class.getName(), buy.getComponent().getClassName());
		// The Products object travels as a Serializable extra, carrying the server's flag values
		// for product 4.
		Products products = (Products) buy.getSerializableExtra("products");
		// Product 4 takes no coins and gives points.
		assertEquals(2, products.getIsusebi());
		assertEquals(1, products.getIsgetfen());
		assertEquals(1, products.getIsgetbi());
	}

	@Test
	public void aBusinessListsItsProductsPageByPage() throws Exception {
		final ProductsListActivity list = Robolectric.buildActivity(ProductsListActivity.class,
				intent(ProductsListActivity.class).putExtra("b_id", 5)).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.products_list_listview);
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Four adapter rows for business 5, with a header taking position 0, so item 2 is
				// the second product.
				return rows.getAdapter().getCount() == 4;
			}
		});
		// The second product has no small picture and falls back to the full one.
		Products p = (Products) rows.getAdapter().getItem(2);
		assertEquals("笋干两斤装", p.getP_name());
		assertTrue(p.getP_imgurl().endsWith("photo/product.png"));
		rows.performItemClick(null, 2, 2);
		Intent open = shadowOf(list).getNextStartedActivity();
		// Clicking the same position 2 opens product 7, so clicks and getItem share the same
		// offset.
		assertEquals(7, open.getIntExtra("p_id", 0));
	}
}
