/*
 * Builds Alipay's order string from the order and the two amounts and runs PayTask on a worker
 * thread. It then posts the outcome back to the main thread, which opens PayOnlineResultActivity.
 */
package com.brivovo.weimiaolife.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.brivovo.weimiaolife.PayOnlineResultActivity;
import com.brivovo.weimiaolife.bean.Order;

import java.util.Locale;

/**
 * 支付宝支付: pays what is left of the order with Alipay, then shows the result screen: type 2 when
 * Alipay has taken the money (the server makes the codes once Alipay tells it), type 0 when it has
 * not.
 */
public class AlipayUtil {
	private Activity activity;
	private Order order;

	public AlipayUtil(Activity activity, Order order) {
		this.activity = activity;
		this.order = order;
	}

	/**
	 * @param payAmount what Alipay is to take
	 * @param useBalance the balance the user puts towards the order
	 */
	public void startPay(double payAmount, double useBalance) {
		// Locale.US keeps a dot as the decimal mark, and %.2f rounds to cents, so 12.5 is sent as
		// "12.50". A null subject falls back to the order number.
		final String payInfo = String.format(Locale.US,
				"out_trade_no=\"%s\"&subject=\"%s\"&body=\"usebalance=%.2f\"&total_fee=\"%.2f\"", order.getOrderno(),
				order.getSubject() == null ? order.getOrderno() : order.getSubject(), useBalance, payAmount);
		// Created on the caller's thread but bound to the main looper, so the result screen opens
		// from the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		// The SDK waits for the user, so it is called off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(payInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Keeps the digits between resultStatus={ and }. If the pattern does not
						// match, the whole string is left and the payment counts as not taken.
						String status = result.replaceAll(".*resultStatus=\\{(\\d*)\\}.*", "$1");
						Intent intent = new Intent(activity, PayOnlineResultActivity.class);
						// Both 9000 and 8000 give type 2, and any other status gives 0.
						intent.putExtra("type", "9000".equals(status) || "8000".equals(status) ? 2 : 0);
						activity.startActivity(intent);
					}
				});
			}
		}).start();
	}
}
