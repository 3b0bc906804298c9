/*
 * Lets the user pay an order's unpaid amount with stored balance, with Alipay or through KuaiQian,
 * optionally splitting it between balance and an online payment. The order comes from the intent,
 * and the cached balance in CacheUtil decides whether the balance controls are shown. A text
 * watcher on the balance field and the balance switch keep yeNum and the displayed remaining
 * amount in step. The submit button then reads that displayed text to choose between an
 * all-balance useBalancePay call and an online payment for the remainder.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.alipay.AlipayUtil;
import com.brivovo.weimiaolife.bean.Order;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsPayOnlineActivity extends BaseActivity {
	private ImageView products_pay_online_back;// 返回上个界面
	private RadioButton alipay_btn;// 支付宝支付方式
	private RadioButton kuaiqian_btn;// 快钱支付方式
	private TextView products_pay_online_bnt;// 在线支付确认提交
	private Order order;
	private AlipayUtil payUtil;// 支付工具类
	private TextView products_pay_online_nopayprice;// 需要支付的总金额
	private EditText use_ye_num;// 使用多少余额
	private TextView use_ye_count;// 可用余额
	private LinearLayout use_ye_ll;// 使用余额的外层layout
	private SwitchView use_ye_switchview;// 是否使用余额开关
	private boolean use_ye_state = false;// 是否使用余额
	/**
	 * When a balance is cached, the text watcher caps this at both that balance and the unpaid
	 * amount. Emptying the field or turning the switch off resets it to 0.
	 */
	private double yeNum = 0;// 使用余额的 实际金额
	/**
	 * Holds the rounded amount left for Alipay after yeNum is taken off the unpaid price.
	 */
	private double useBalanceprice = 0;// 用户使用余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_pay_online);
		order = (Order) getIntent().getSerializableExtra("order");
		initUI();
	}

	private void initUI() {
		alipay_btn = (RadioButton) findViewById(R.id.alipay_radiobtn);
		kuaiqian_btn = (RadioButton) findViewById(R.id.kuaiqian_radiobtn);
		products_pay_online_bnt = (TextView) findViewById(R.id.products_pay_online_bnt);
		products_pay_online_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares display text. parseDouble rounds a fully covered order to 0.0, which
				// prints as "0.0", and only then is the whole unpaid amount charged to balance.
				if (products_pay_online_nopayprice.getText().toString().equals("0.0")) { // 余额支付
					useBalancePay();
				} else if (alipay_btn.isChecked()) {// 选了支付宝支付， 唤起支付工具类
					payUtil = new AlipayUtil(ProductsPayOnlineActivity.this, order);
					// 获取支付金额
					double a = Double.parseDouble(order.getNopayprice()) - yeNum;
					// Example: unpaid 100 and yeNum 30.5 give 69.5, which is passed to startPay
					// together with 30.5.
					useBalanceprice = parseDouble(a);
					payUtil.startPay(useBalanceprice, yeNum);
				} else { // 选了快钱支付
					Intent it = new Intent(ProductsPayOnlineActivity.this, KuaiQianPayActivity.class);
					startActivity(it);
				}
			}
		});
		products_pay_online_nopayprice = (TextView) findViewById(R.id.products_pay_online_nopayprice);
		products_pay_online_nopayprice.setText(order.getNopayprice());
		// 可用余额
		use_ye_count = (TextView) findViewById(R.id.use_ye_count);
		use_ye_ll = (LinearLayout) findViewById(R.id.use_ye_ll);
		double myYE = 0;
		// An empty cached balance leaves myYE at 0, so the balance controls are hidden below.
		if(!TextUtils.isEmpty(CacheUtil.balance)){
			myYE = Double.parseDouble(CacheUtil.balance);
			use_ye_count.setText("可用余额：" + myYE);
		}
		// 判断余额数
		if (myYE <= 0) {
			use_ye_ll.setVisibility(View.GONE);
		}
		// 返回
		products_pay_online_back = (ImageView) findViewById(R.id.products_pay_online_back);
		products_pay_online_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		use_ye_num = (EditText) findViewById(R.id.use_ye_num);
		use_ye_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				Double nopayprice = Double.parseDouble(order.getNopayprice());
				// A lone dot would make parseDouble throw, so it is handled like an empty field.
				if (!TextUtils.isEmpty(str) && !".".equals(str)) {
					yeNum = Double.parseDouble(str);
					if (!TextUtils.isEmpty(CacheUtil.balance)) {
						double myBalance = Double.parseDouble(CacheUtil.balance);

						if (yeNum <= myBalance) {// 输入的余额小于我的余额
							if (nopayprice >= yeNum) {// 需要支付的金额大于使用的余额
								products_pay_online_nopayprice.setText("" + parseDouble(nopayprice - yeNum));
							} else {// 如果输入数值大于了需要支付的金额
								// setText runs this watcher again with the capped value. Example:
								// unpaid 50, balance 80 and input 60 set the field to 50.0. The
								// rerun finds 50 ≤ 80 and 50 ≥ 50, and the remaining amount shows
								// 0.0.
								use_ye_num.setText("" + nopayprice);
								yeNum = nopayprice;
								Toast.makeText(ProductsPayOnlineActivity.this, "只需使用" + nopayprice + "余额！", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							// Clearing the field runs the watcher again with empty text, which
							// resets the remaining amount to the full unpaid price.
							use_ye_num.setText("");
							yeNum = 0;
							Toast.makeText(ProductsPayOnlineActivity.this, "对不起，你余额不足！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ProductsPayOnlineActivity.this, "对不起，你没有余额！", Toast.LENGTH_SHORT).show();
					}

				} else {// 如果输入框内容为空或只有小数点
					yeNum = 0;
					double a = nopayprice - yeNum;
					products_pay_online_nopayprice.setText("" + parseDouble(a));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		use_ye_switchview = (SwitchView) findViewById(R.id.use_ye_switchview);
		use_ye_switchview.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

			@Override
			public void onSwitchChanged(boolean open) {
				use_ye_state = open;
				// The amount field is editable only while the switch is on.
				use_ye_num.setEnabled(use_ye_state);
				if (!use_ye_state) {
					yeNum = 0;
					use_ye_num.setText("");
					products_pay_online_nopayprice
							.setText("" + parseDouble(Double.parseDouble(order.getNopayprice()) - yeNum));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 解决精度问题
	 * 
	 * @param a
	 * @return
	 */
	private double parseDouble(double a) {
		// BigDecimal(double) keeps the double's exact binary value. Rounding half-up to two places
		// turns 0.1 + 0.2 (0.30000000000000004) into 0.3.
		BigDecimal bg = new BigDecimal(a);
		return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 使用余额支付
	 */
	private void useBalancePay() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderid", order.getOrderid());
			// Sends the whole unpaid amount as balance and 0 as still to pay, which matches the
			// only caller, reached when the display reads 0.0.
			jsonObject.put("usebalance", order.getNopayprice());
			jsonObject.put("nopayprice", "0");
			jsonObject.put("state", 2);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.createOrderCodeByBalance, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statecode, String json) {
					if (statecode == 200) {
						System.out.println(json);
						try {
							JSONObject obj = new JSONObject(json);
							JSONArray list = obj.getJSONArray("orderCodeList");
							if (list.length() > 0) {
								// A non-empty orderCodeList counts as success. The cached balance
								// is then reduced by what the balance paid.
								CacheUtil.balance = Double.parseDouble(CacheUtil.balance) - Double.parseDouble(order.getNopayprice()) + "";
								Intent it = new Intent(getBaseContext(), PayOnlineResultActivity.class);
								it.putExtra("type", 1); // 1 表示余额支付
								startActivity(it);
								// finish removes this screen, so going back from the result screen
								// does not return here.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onFailure(Throwable throwable) {
					// Failures are only printed, and the user sees no message.
					System.out.println(throwable);
				}

				@Override
				public void onFinish() {
				}
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
}
