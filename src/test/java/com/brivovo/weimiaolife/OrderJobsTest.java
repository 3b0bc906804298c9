/*
 * Walks the purchase path for a logged-in client. The product page leads to the buy screen; that
 * screen stores an unpaid order and starts the payment screen. Payment draws on the balance, goes
 * through the Alipay SDK's PayTask or through a web gateway, and ends on the result screen. setUp
 * fills CacheUtil with client 1, 20 coins and a 500.0 balance, so every test starts from the same
 * account. The helpers buy, order and payFromBalance chain the screens by feeding each started
 * intent into the next activity they build. What the screens show is checked against the server's
 * own records, fetched through orders() and AppTestSupport.ask.
 */
package com.brivovo.weimiaolife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brivovo.weimiaolife.bean.Order;
import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.zmyl.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Buying, paying and the orders, for the client 13800000001 as login leaves it in CacheUtil. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.useServer();
		AppTestSupport.installDatabase();
		// The coin check works from CacheUtil.miaobi, as buyingCountsCoinsAndStoresTheOrder shows
		// when 20 drops to 15.
		CacheUtil.userid = 1;
		CacheUtil.phone = "13800000001";
		CacheUtil.miaobi = "20";
		CacheUtil.balance = "500.0";
	}

	@After
	public void settle() throws Exception {
		AppTestSupport.settle();
	}

	private static Intent intent(Class<?> screen) {
		// An explicit intent for a screen, used to open detail and list screens without going
		// through the screens before them.
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The buy screen for a product, opened from the product's page as a logged-in client. */
	private static ProductsBuyActivity buy(int productid) throws Exception {
		final ProductsInfoActivity p = Robolectric.buildActivity(ProductsInfoActivity.class,
				intent(ProductsInfoActivity.class).putExtra("p_id", productid)).setup().get();
		// Waiting for the name means the product's answer is in before the buy tap acts on it.
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) p.findViewById(R.id.products_info_name)).getText().length() > 0;
			}
		});
		p.findViewById(R.id.products_info_buy).performClick();
		return Robolectric.buildActivity(ProductsBuyActivity.class, AppTestSupport.next(p)).setup().get();
	}

	/** Buys count of product 1 with no coins; gives the payment screen's intent. */
	private static Intent order(int count) throws Exception {
		ProductsBuyActivity b = buy(1);
		// The count starts at 1, so count − 1 taps of add give count items; order(2) taps once.
		for (int i = 1; i < count; i++) {
			b.findViewById(R.id.business_products_count_item_add).performClick();
		}
		// With the coin switch left off, the whole price is left to pay.
		b.findViewById(R.id.products_buy_bnt).performClick();
		return AppTestSupport.next(b);
	}

	/** Pays the order on its payment screen with that much of the balance, up to the result screen. */
	private static void payFromBalance(Intent order, String amount) throws Exception {
		ProductsPayOnlineActivity pay = Robolectric.buildActivity(ProductsPayOnlineActivity.class, order).setup().get();
		// Turning on the balance switch lets the typed amount be deducted; "128" covers one of
		// product 1 and "256" covers two.
		pay.findViewById(R.id.use_ye_switchview).performClick();
		((EditText) pay.findViewById(R.id.use_ye_num)).setText(amount);
		pay.findViewById(R.id.products_pay_online_bnt).performClick();
		AppTestSupport.next(pay);
	}

	private static JSONObject orders(String query) throws Exception {
		return AppTestSupport.ask("queryOrdersList.do", query);
	}

	@Test
	public void buyingCountsCoinsAndStoresTheOrder() throws Exception {
		ProductsBuyActivity b = buy(1);
		TextView total = (TextView) b.findViewById(R.id.products_buy_count);
		b.findViewById(R.id.business_products_count_item_add).performClick();
		// Product 1 costs 128.0, so two items make 256.0.
		assertEquals("256.0", total.getText().toString());
		b.findViewById(R.id.use_miaobi_switchview).performClick();
		EditText coins = (EditText) b.findViewById(R.id.use_miaobi_num);
		// The shop takes at most 5 coins an item.
		coins.setText("15");
		// Two items allow at most 10 coins, so 15 is refused as it is typed and again when the buy
		// button is pressed.
		assertEquals("不能使用大于商家限定10金币数", ShadowToast.getTextOfLatestToast());
		b.findViewById(R.id.products_buy_bnt).performClick();
		assertEquals("不能使用大于商家限定10金币数", ShadowToast.getTextOfLatestToast());
		coins.setText("5");
		// The 5 coins take 5.0 off: 256.0 − 5 = 251.0.
		assertEquals("251.0", total.getText().toString());
		b.findViewById(R.id.products_buy_bnt).performClick();
		Intent pay = AppTestSupport.next(b);
		assertEquals(ProductsPayOnlineActivity.class.getName(), pay.getComponent().getClassName());
		Order order = (Order) pay.getSerializableExtra("order");
		assertEquals("251.0", order.getNopayprice());
		// The 5 coins spent come off the client's 20, leaving 15 in CacheUtil.
		assertEquals("15", CacheUtil.miaobi);
		// Row 0 is the order this test has just made, since the account had none before.
		JSONObject stored = orders("{\"page\":1,\"pagesize\":10,\"clientid\":1,\"flag\":4}").getJSONArray("rows").getJSONObject(0);
		// The stored order is unpaid, state 1, keeps the full 256.0 as its total and records the 5
		// coins apart.
		assertEquals(1, stored.getInt("state"));
		assertEquals(5, stored.getInt("bicount"));
		assertEquals("256.0", stored.getString("totalprice"));

		// A client whose coins came back empty still reaches the payment screen.
		CacheUtil.miaobi = "";
		assertEquals(ProductsPayOnlineActivity.class.getName(), order(1).getComponent().getClassName());
		// The empty coin count becomes 0 when the order is made.
		assertEquals("0", CacheUtil.miaobi);
	}

	@Test
	public void anActivityBoughtAfterLoggingInStaysAnActivityOrder() throws Exception {
		// Logged out, the buy tap on an activity goes to the login first.
		CacheUtil.userid = 0;
		CacheUtil.userName = "";
		final ActivityInfo info = Robolectric.buildActivity(ActivityInfo.class,
				intent(ActivityInfo.class).putExtra("p_id", "11")).setup().get();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) info.findViewById(R.id.products_info_name)).getText().length() > 0;
			}
		});
		info.findViewById(R.id.products_info_buy).performClick();
		Intent toLogin = AppTestSupport.next(info);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.login_go).performClick();
		Intent toBuy = AppTestSupport.next(login);
		assertEquals(ProductsBuyActivity.class.getName(), toBuy.getComponent().getClassName());
		// Login hands comingType 1 on to the buy screen, so the purchase is still made as an
		// activity.
		assertEquals(1, toBuy.getIntExtra("comingType", 0));
		ProductsBuyActivity b = Robolectric.buildActivity(ProductsBuyActivity.class, toBuy).setup().get();
		b.findViewById(R.id.products_buy_bnt).performClick();
		AppTestSupport.next(b);
		JSONObject stored = orders("{\"page\":1,\"pagesize\":10,\"clientid\":1,\"flag\":4}").getJSONArray("rows").getJSONObject(0);
		// The activity's order reaches the server as orderType 2.
		assertEquals(2, stored.getInt("orderType"));
		// Login filled the static userName, so it is cleared for the tests that follow.
		CacheUtil.userName = "";
	}

	@Test
	public void theBalancePaysWhatIsLeftAndMakesTheCodes() throws Exception {
		// Two of product 1 with 5 coins: 256.0 in all, 251.0 left to pay.
		ProductsBuyActivity b = buy(1);
		b.findViewById(R.id.business_products_count_item_add).performClick();
		b.findViewById(R.id.use_miaobi_switchview).performClick();
		((EditText) b.findViewById(R.id.use_miaobi_num)).setText("5");
		b.findViewById(R.id.products_buy_bnt).performClick();
		ProductsPayOnlineActivity pay = Robolectric.buildActivity(ProductsPayOnlineActivity.class, AppTestSupport.next(b)).setup().get();
		// The payment screen starts with the 251.0 still due after coins.
		assertEquals("251.0", ((TextView) pay.findViewById(R.id.products_pay_online_nopayprice)).getText().toString());
		pay.findViewById(R.id.use_ye_switchview).performClick();
		// A lone decimal point, as typing starts, leaves the whole amount due.
		((EditText) pay.findViewById(R.id.use_ye_num)).setText(".");
		assertEquals("251.0", ((TextView) pay.findViewById(R.id.products_pay_online_nopayprice)).getText().toString());
		((EditText) pay.findViewById(R.id.use_ye_num)).setText("251");
		// 251 taken from the balance leaves 0.0 due.
		assertEquals("0.0", ((TextView) pay.findViewById(R.id.products_pay_online_nopayprice)).getText().toString());
		pay.findViewById(R.id.products_pay_online_bnt).performClick();
		Intent result = AppTestSupport.next(pay);
		assertEquals(PayOnlineResultActivity.class.getName(), result.getComponent().getClassName());
		// type 1 marks a payment finished inside the app, here entirely from the balance.
		assertEquals(1, result.getIntExtra("type", 0));
		JSONObject stored = orders("{\"page\":1,\"pagesize\":10,\"clientid\":1,\"flag\":4}").getJSONArray("rows").getJSONObject(0);
		// The paid order moves to state 2 with one code per item, two for two items.
		assertEquals(2, stored.getInt("state"));
		assertEquals(2, stored.getJSONArray("orderDetailList").getJSONObject(0).getJSONArray("orderCodeList").length());
		// The balance drops by the 251 paid: 500.0 − 251 = 249.0.
		assertEquals("249.0", AppTestSupport.ask("queryClientInfo.do", "{\"clientid\":1}").getJSONObject("client").getString("balance"));
		// The next payment offers what the server holds.
		ProductsPayOnlineActivity next = Robolectric.buildActivity(ProductsPayOnlineActivity.class, order(1)).setup().get();
		assertEquals("可用余额：249.0", ((TextView) next.findViewById(R.id.use_ye_count)).getText().toString());

		PayOnlineResultActivity done = Robolectric.buildActivity(PayOnlineResultActivity.class, result).setup().get();
		done.findViewById(R.id.check_code_btn).performClick();
		Intent list = shadowOf(done).getNextStartedActivity();
		assertEquals(SuccessOrdersActivity.class.getName(), list.getComponent().getClassName());
		// Checking codes opens the order list for state 2.
		assertEquals(2, list.getIntExtra("state", 0));
	}

	@Test
	public void alipayLeavesTheOrderUnpaidAndAPaidAnswerAwaitsTheCodes() throws Exception {
		ProductsPayOnlineActivity pay = Robolectric.buildActivity(ProductsPayOnlineActivity.class, order(1)).setup().get();
		// With no balance and no gateway chosen, the pay button goes through PayTask, which
		// answers 6001 unless a test changes it.
		pay.findViewById(R.id.products_pay_online_bnt).performClick();
		Intent result = AppTestSupport.next(pay);
		// type 0 leads the result screen to report that codes could not be made, and the order
		// stays in state 1.
		assertEquals(0, result.getIntExtra("type", -1));
		PayOnlineResultActivity shown = Robolectric.buildActivity(PayOnlineResultActivity.class, result).setup().get();
		assertEquals("验证码生成失败，请联系人工客服解决!", ((TextView) shown.findViewById(R.id.result_info)).getText().toString());
		JSONObject stored = orders("{\"page\":1,\"pagesize\":10,\"clientid\":1,\"flag\":4}").getJSONArray("rows").getJSONObject(0);
		assertEquals(1, stored.getInt("state"));

		// Only a test's own call makes Alipay answer paid: the codes are then on their way.
		PayTask.setResultStatusForTest("9000");
		try {
			pay = Robolectric.buildActivity(ProductsPayOnlineActivity.class, order(1)).setup().get();
			pay.findViewById(R.id.products_pay_online_bnt).performClick();
			result = AppTestSupport.next(pay);
		} finally {
			// The finally puts 6001 back, so a failure here cannot leave later tests paying
			// successfully.
			PayTask.setResultStatusForTest("6001");
		}
		shown = Robolectric.buildActivity(PayOnlineResultActivity.class, result).setup().get();
		assertEquals("正在生成验证码,请耐心等候3-5分钟", ((TextView) shown.findViewById(R.id.result_info)).getText().toString());
		shown.findViewById(R.id.check_code_btn).performClick();
		assertEquals(2, shadowOf(shown).getNextStartedActivity().getIntExtra("state", 0));
	}

	@Test
	public void kuaiQianOpensTheGatewayPage() throws Exception {
		ProductsPayOnlineActivity pay = Robolectric.buildActivity(ProductsPayOnlineActivity.class, order(1)).setup().get();
		((RadioButton) pay.findViewById(R.id.kuaiqian_radiobtn)).setChecked(true);
		pay.findViewById(R.id.products_pay_online_bnt).performClick();
		Intent gateway = shadowOf(pay).getNextStartedActivity();
		KuaiQianPayActivity kq = Robolectric.buildActivity(KuaiQianPayActivity.class, gateway).setup().get();
		String url = shadowOf((WebView) kq.findViewById(R.id.kuaiqian_webview)).getLastLoadedUrl();
		// The url is the failure message, so a failed check shows what was loaded.
		assertTrue(url, url.startsWith("https://www.99bill.com/mobilegateway/") && url.contains("orderId="));
	}

	private static SuccessOrdersActivity list(int state, final int rows) throws Exception {
		// Opens the order list for one state directly, as the account tab would.
		return list(intent(SuccessOrdersActivity.class).putExtra("state", state), rows);
	}

	private static SuccessOrdersActivity list(Intent open, final int rows) throws Exception {
		final SuccessOrdersActivity list = Robolectric.buildActivity(SuccessOrdersActivity.class, open).setup().get();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The rows under the pull list's header and above its footer.
				return ((ListView) list.findViewById(R.id.suc_orders_list)).getAdapter().getCount() == rows + 2;
			}
		});
		// Settling after the rows arrive leaves no list request open when the test taps a row.
		AppTestSupport.settle();
		return list;
	}

	private static View row(SuccessOrdersActivity list, int index) {
		ListView lv = (ListView) list.findViewById(R.id.suc_orders_list);
		// Adapter position 0 is the header, so row index 0 sits at position 1.
		return lv.getAdapter().getView(index + 1, null, lv);
	}

	@Test
	public void anUnpaidOrderIsCancelledAndMovesToTheClosedOrders() throws Exception {
		// The unpaid order is the single row of the state 2 list; on an unpaid row the cancel
		// button asks for confirmation, while on a paid row it opens the refund screen.
		order(1);
		SuccessOrdersActivity list = list(2, 1);
		row(list, 0).findViewById(R.id.cancel_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming reopens the same list for state 2.
		Intent reopened = AppTestSupport.next(list);
		assertEquals(2, reopened.getIntExtra("state", 0));
		list(2, 0);
		// The cancelled order leaves the state 2 list and shows up under state 7.
		list(7, 1);
	}

	@Test
	public void aPaidOrderShowsItsDetailsCodesAndCommentScreen() throws Exception {
		// Two items at 128.0 come to 256, paid fully from the balance.
		payFromBalance(order(2), "256");
		SuccessOrdersActivity list = list(2, 1);
		((ListView) list.findViewById(R.id.suc_orders_list)).performItemClick(null, 1, 1);
		Intent details = AppTestSupport.next(list);
		OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, details).setup().get();
		assertEquals("双人火锅套餐", ((TextView) info.findViewById(R.id.suc_orders_title)).getText().toString());
		info.findViewById(R.id.order_code_btn).performClick();
		CheckOrderCodeActivity codes = Robolectric.buildActivity(CheckOrderCodeActivity.class, AppTestSupport.next(info)).setup().get();
		// Two items give two codes.
		assertEquals(2, ((ListView) codes.findViewById(R.id.code_lsitview)).getAdapter().getCount());
		info.findViewById(R.id.go_to_comment).performClick();
		Intent comment = AppTestSupport.next(info);
		assertEquals(OrderCommentActivity.class.getName(), comment.getComponent().getClassName());
		// The comment screen gets product 1 from the order.
		assertEquals(1, comment.getIntExtra("productid", 0));
		// The comment screen opens with what it reads.
		assertNotNull(Robolectric.buildActivity(OrderCommentActivity.class, comment).setup().get());
	}

	@Test
	public void aCommentIsSentAndListedUnderTheProduct() throws Exception {
		OrderCommentActivity c = Robolectric.buildActivity(OrderCommentActivity.class,
				intent(OrderCommentActivity.class).putExtra("productid", 1).putExtra("productname", "双人火锅套餐")).setup().get();
		((RatingBar) c.findViewById(R.id.ratingbar)).setRating(4);
		((EditText) c.findViewById(R.id.comment_text)).setText("分量很足");
		c.findViewById(R.id.order_comment_send).performClick();
		Intent after = AppTestSupport.next(c);
		assertEquals("评价成功!", ShadowToast.getTextOfLatestToast());
		// Sending returns to the order list for state 4.
		assertEquals(4, after.getIntExtra("state", 0));
		JSONObject rows = AppTestSupport.ask("queryProductDiscussList.do", "{\"productid\":1,\"page\":1,\"pagesize\":10,\"discusstype\":1}");
		// Product 1 already has two comments on the server, so the new one is row index 2.
		assertEquals("分量很足", rows.getJSONArray("rows").getJSONObject(2).getString("content"));
		assertEquals(4.0, rows.getJSONArray("rows").getJSONObject(2).getDouble("starlevel"), 0);
	}

	@Test
	public void aCompletedOrderIsCommentedFromTheAccountTab() throws Exception {
		// 陈晨 has a completed order of 湘菜三人餐, and has also commented on a master.
		CacheUtil.userid = 2;
		CacheUtil.phone = "13800000002";
		MiaoCardActivity card = Robolectric.buildActivity(MiaoCardActivity.class).setup().get();
		card.findViewById(R.id.success_orders).performClick();
		// The account tab's button opens the order list, whose single row is the completed order.
		SuccessOrdersActivity list = list(AppTestSupport.next(card), 1);
		Button comment = (Button) row(list, 0).findViewById(R.id.suc_comment_btn);
		assertEquals("评价", comment.getText().toString());
		comment.performClick();
		Intent open = AppTestSupport.next(list);
		// The completed order is for product 3, which the comment screen receives.
		assertEquals(3, open.getIntExtra("productid", 0));
		OrderCommentActivity c = Robolectric.buildActivity(OrderCommentActivity.class, open).setup().get();
		((RatingBar) c.findViewById(R.id.ratingbar)).setRating(5);
		((EditText) c.findViewById(R.id.comment_text)).setText("很下饭");
		c.findViewById(R.id.order_comment_send).performClick();
		list = list(AppTestSupport.next(c), 1);
		// After sending, the reopened list marks the row as already commented.
		assertEquals("已评价", ((Button) row(list, 0).findViewById(R.id.suc_comment_btn)).getText().toString());
	}

	@Test
	public void aRefundVoidsTheCodesAndMovesTheOrder() throws Exception {
		// One item, 128.0, paid fully from the balance, so the balance stands at 372.0.
		payFromBalance(order(1), "128");
		SuccessOrdersActivity list = list(2, 1);
		row(list, 0).findViewById(R.id.cancel_btn).performClick();
		ApplyRefundActivity refund = Robolectric.buildActivity(ApplyRefundActivity.class, AppTestSupport.next(list)).setup().get();
		// The refund starts at the order's one item.
		assertEquals("1", ((TextView) refund.findViewById(R.id.refund_count)).getText().toString());
		refund.findViewById(R.id.refund_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog opens the order list for state 6, where the refunded order now
		// sits.
		assertEquals(6, AppTestSupport.next(refund).getIntExtra("state", 0));
		list(6, 1);
		// The refund returns the 128 paid: 372.0 + 128 = 500.0.
		assertEquals("500.0", AppTestSupport.ask("queryClientInfo.do", "{\"clientid\":1}").getJSONObject("client").getString("balance"));
	}
}
