/*
 * Places an order for a single product received in the launch Intent, then hands off to online
 * payment or simply returns. onCreate reads the product and an origin flag and builds a Handler
 * that reacts to the request outcome. It then calls initUI, which wires the pay type, quantity
 * buttons, coin field and switch, phone dialog and submit button. Submit checks the input and
 * calls productsBuy, which posts a JSON order and reports success (1) or failure (0) to the
 * Handler. The fields buyNum, price, miaobiNum and payType are shared by every listener and by the
 * request body.
 */
package com.brivovo.weimiaolife;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.bean.Order;
import com.brivovo.weimiaolife.bean.OrderDetail;
import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.weimiaolife.util.EmptyUtil;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsBuyActivity extends BaseActivity{
	private  ImageView products_buy_back;
	private TextView products_buy_bnt;//提交订单
	private TextView  products_buy_name;//商品名称
	private TextView  products_buy_price;//商品价格
	private TextView  products_buy_count;//付款金额
	private EditText  business_products_count_item_num;//购买数量
	private TextView  business_products_count_item_del;//购买数量减少
	private TextView  business_products_count_item_add;//购买数量增加
	private RelativeLayout products_buy_change_phone;//修改手机号
	private TextView products_buy_phone;//联系手机
	private RadioGroup radiogroup_pay_type;
	private RadioButton radiobutton_online;
	private RadioButton radiobutton_offline;
	
	
	
	//金币使用
	private TextView use_miaobi_count;//拥有金币数
	private EditText use_miaobi_num;//选择金币数
	private LinearLayout use_miaobi_ll;//金币使用区域
	private SwitchView use_miaobi_switchview;//是否要使用金币
	
	//业益
	private TextView use_ye_count;//拥有业益数
	private EditText use_ye_num;//选择业益数
	private SwitchView use_ye_switchview;//是否使用业益
	
	
	//参数
	private int buyNum = 1;//购买数量
	private double price = 0.0;
	private String p_name = "";
	private Products products = null;//产品信息
	
	//金币使用
	private boolean use_miaobi_state = false;
	/**
	 * Set by the coin text watcher. Reset to 0 when the switch is turned off, when the field is
	 * cleared, or when an offline order is built. Every displayed total subtracts it.
	 */
	private int miaobiNum = 0;//使用的金币数
	
	//业益使用
	private boolean use_ye_state = false;
	private int yeNum = 0;
	
	//订单支付类型  1线上支付  2线下支付
	private int payType = 1;//线上
	
	private Handler handler;
	private ProgressDialog pd;
	/**
	 * Filled by the response callback before message 1 is sent, then passed to the online payment
	 * screen.
	 */
	private Order order = null;
	
	//来自类别
	private int comingType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_buy);
		
		products = (Products) getIntent().getSerializableExtra("products");
		comingType = getIntent().getIntExtra("comingType",0);
		// Without a product extra, price stays 0.0 and the name stays empty.
		if(products != null) {
			price  = products.getP_price();
			p_name = products.getP_name();
		}
		
		// Created in onCreate on the main thread, so the network callback can post here and the
		// toasts and navigation run on the UI thread.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				// The progress dialog from productsBuy is dismissed first, whatever the outcome.
				if(pd != null){
					pd.dismiss();
				}
				
				if(msgId == 0){
					Toast.makeText(ProductsBuyActivity.this, "下单失败，请重新下单！", Toast.LENGTH_SHORT).show();
				} else if(msgId == 1){
					if(payType == 1){
						Toast.makeText(ProductsBuyActivity.this, "订单提交成功!", Toast.LENGTH_SHORT).show();
						// Deducts the spent coins from the cached balance, treating an empty cache
						// as 0. For example, a cached "50" with miaobiNum 20 becomes "30".
						CacheUtil.miaobi = ((TextUtils.isEmpty(CacheUtil.miaobi) ? 0 : Integer.parseInt(CacheUtil.miaobi)) - miaobiNum)+"";
						Intent intent = new Intent(ProductsBuyActivity.this,ProductsPayOnlineActivity.class);
						intent.putExtra("order", order);
						startActivity(intent);
						finish();
					} else if(payType == 2){
						Toast.makeText(ProductsBuyActivity.this, "恭喜预定下单成功！", Toast.LENGTH_SHORT).show();
						// An offline reservation only leaves this screen; no payment screen
						// follows.
						onBackPressed();
						finish();
					}
					
				}
				return false;
			}
		});
		
		initUI();
	}
	
	private void initUI() {
		//金币部分
		use_miaobi_ll = (LinearLayout) findViewById(R.id.use_miaobi_ll);
		// An isusebi value of 2 hides the coin section. Producttype 2 hides it as well, below.
		if(products.getIsusebi() == 2){
			use_miaobi_ll.setVisibility(View.GONE);
		}
		
		radiobutton_online = (RadioButton) findViewById(R.id.radiobutton_online);
		radiobutton_offline = (RadioButton) findViewById(R.id.radiobutton_offline);
		radiogroup_pay_type = (RadioGroup) findViewById(R.id.radiogroup_pay_type);
		// Producttype 1 means online payment and 2 means offline reservation. Any other value
		// falls back to online.
		if(products.getProducttype() == 1){
			payType = 1;
			radiogroup_pay_type.check(radiobutton_online.getId());
		} else if(products.getProducttype() == 2){
			use_miaobi_ll.setVisibility(View.GONE);
			payType = 2; 
			radiogroup_pay_type.check(radiobutton_offline.getId());
		} else {
			payType = 1;
			radiogroup_pay_type.check(radiobutton_online.getId());
		}
		//不允许更改
		radiobutton_online.setEnabled(false);
		radiobutton_offline.setEnabled(false);
		
		
		products_buy_phone = (TextView) findViewById(R.id.products_buy_phone);
		products_buy_phone.setText(CacheUtil.phone);
		// The cached phone can hold the literal text "null". It is shown as empty so that submit
		// asks the user to bind a number.
		if(CacheUtil.phone.equals("null")){
			products_buy_phone.setText("");
		}
		products_buy_change_phone = (RelativeLayout) findViewById(R.id.products_buy_change_phone);
		products_buy_change_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputTitleDialog("绑定新手机号");
			}
		});
		
		use_miaobi_count = (TextView) findViewById(R.id.use_miaobi_count);
		if(!TextUtils.isEmpty(CacheUtil.miaobi)){
			use_miaobi_count.setText("可用金币:"+CacheUtil.miaobi);
		} else {
			use_miaobi_count.setText("可用金币:0");
		}
		use_miaobi_num = (EditText) findViewById(R.id.use_miaobi_num);
		use_miaobi_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				if(!TextUtils.isEmpty(str)){
					// The cap is usecount times buyNum. With usecount 5 and buyNum 2 the cap is
					// 10; typing 12 shows the toast and leaves the total unchanged. miaobiNum
					// keeps 12, so the same check on submit blocks the order.
					miaobiNum = Integer.parseInt(str);
					
					if(miaobiNum > products.getUsecount() * buyNum){
						Toast.makeText(ProductsBuyActivity.this, "不能使用大于商家限定"+(products.getUsecount() * buyNum)+"金币数", Toast.LENGTH_SHORT).show();
						return;
					}
					
					int mymiaobi = 0;
					if(!TextUtils.isEmpty(CacheUtil.miaobi)){
						mymiaobi = Integer.parseInt(CacheUtil.miaobi);
					}
					// With enough balance, the total becomes buyNum*price minus the coins. For
					// example, 2*19.9-10 is shown as a raw double string.
					if(mymiaobi >= miaobiNum){
						products_buy_count.setText((buyNum*price-miaobiNum)+"");
					} else {
						//金币数不够
						use_miaobi_num.setText(String.valueOf(mymiaobi));
						Toast.makeText(ProductsBuyActivity.this, "对不起，你金币数不够,只能使用"+mymiaobi+"金币数！", Toast.LENGTH_SHORT).show();
					}
				} else {
					miaobiNum = 0;
					products_buy_count.setText((buyNum*price-miaobiNum)+"");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		use_miaobi_switchview = (SwitchView) findViewById(R.id.use_miaobi_switchview);;
		use_miaobi_switchview.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean open) {
				// Turning the switch on only makes the field editable. Coins count only once a
				// number is typed.
				use_miaobi_state = open;
				use_miaobi_num.setEnabled(use_miaobi_state);
				
				if(!use_miaobi_state){
					miaobiNum = 0;
					// Clearing the text also re-enters the watcher with an empty string, which
					// sets miaobiNum to 0 again.
					use_miaobi_num.setText("");
					products_buy_count.setText((buyNum*price-miaobiNum)+"");
				}
			}
		});
		
		products_buy_name = (TextView) findViewById(R.id.products_buy_name);
		products_buy_name.setText(p_name);
		products_buy_price = (TextView) findViewById(R.id.products_buy_price);
		products_buy_price.setText(price+"元");
		products_buy_count = (TextView) findViewById(R.id.products_buy_count);
		products_buy_count.setText(buyNum*price+"");
		products_buy_back = (ImageView) findViewById(R.id.products_buy_back);
		products_buy_bnt = (TextView) findViewById(R.id.products_buy_bnt);
		products_buy_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//提交订单
				if(products.getProducttype() == 1){
					//可线上支付
					if(payType == 1){
						//线上购买
						if(buyNum <= 0){
							Toast.makeText(ProductsBuyActivity.this, "请选择数量！", Toast.LENGTH_SHORT).show();
						} else {
							//使用的金币不能大于支付金额
							if(miaobiNum > buyNum * price){
								Toast.makeText(getBaseContext(), "使用的金币大于支付金额，请修改后在提交！", Toast.LENGTH_SHORT).show();
							} else {
								
								//限制使用金币数的判断
								if(miaobiNum > products.getUsecount() * buyNum){
									Toast.makeText(ProductsBuyActivity.this, "不能使用大于商家限定"+(products.getUsecount() * buyNum)+"金币数", Toast.LENGTH_SHORT).show();
									return;
								}
								
								// A userid of 0 means nobody is logged in. The login screen opens
								// and no order is sent.
								if(CacheUtil.userid == 0){
									Intent intent = new Intent(ProductsBuyActivity.this,LoginActivity.class);
									startActivity(intent);
								} else {
									// The contact number is read from the displayed text, which
									// the bind dialog can change.
									if(products_buy_phone.getText().toString().equals("null") || TextUtils.isEmpty(products_buy_phone.getText().toString())){
										Toast.makeText(getBaseContext(), "请先绑定您的手机号码！", Toast.LENGTH_SHORT).show();
									} else {
										productsBuy();
									}
								}
							}
						}
					} else {
						Toast.makeText(getBaseContext(), "此商品只能线上支付，请选择线上支付方式！", Toast.LENGTH_SHORT).show();
					}
				} else if(products.getProducttype() == 2){
					//只能线下支付
					if(payType == 1){
						//提示切换方式
						Toast.makeText(getBaseContext(), "此商品只能预定，请选择预定方式！", Toast.LENGTH_SHORT).show();
					} else {
						//预约下单
						if(buyNum <= 0){
							Toast.makeText(ProductsBuyActivity.this, "请选择数量！", Toast.LENGTH_SHORT).show();
						} else {
							if(CacheUtil.userid == 0){
								Intent intent = new Intent(ProductsBuyActivity.this,LoginActivity.class);
								startActivity(intent);
							} else {
								if(products_buy_phone.getText().toString().equals("null") || TextUtils.isEmpty(products_buy_phone.getText().toString())){
									Toast.makeText(getBaseContext(), "请先绑定您的手机号码！", Toast.LENGTH_SHORT).show();
								} else {
									productsBuy();
								}
							}
						}
					}
				}
			}
		});
		
		products_buy_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		business_products_count_item_num = (EditText) findViewById(R.id.business_products_count_item_num);
		business_products_count_item_del = (TextView) findViewById(R.id.business_products_count_item_del);
		business_products_count_item_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quantity buttons work only for online orders, so an offline reservation always
				// orders 1. The value stops at 0 and never goes negative; submit rejects 0.
				if(payType == 1){
					if(buyNum <= 0){
						business_products_count_item_num.setText("0");
					} else {
						buyNum--;
						business_products_count_item_num.setText(buyNum+"");
					}
					
					products_buy_count.setText((buyNum*price-miaobiNum)+"");
				}
			}
		});
		
		business_products_count_item_add = (TextView) findViewById(R.id.business_products_count_item_add);
		business_products_count_item_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no upper limit here. The coin cap, usecount*buyNum, grows with each
				// increase.
				if(payType == 1){
					buyNum++;
					business_products_count_item_num.setText(buyNum+"");
					
					products_buy_count.setText((buyNum*price-miaobiNum)+"");
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Both the back arrow and the offline success path end here.
		super.onBackPressed();
		finish();
	}
	
	
	private void productsBuy() {
		// The progress dialog is shown before the request. Only the Handler dismisses it, on every
		// outcome.
		pd = ProgressDialog.show(this, "", "订单提交中...");
		JSONObject jsonObject2 = new JSONObject();
		try {
			// 订单详情列表
			JSONArray orderDetailList = new JSONArray();
			JSONObject orderDetail = new JSONObject();
			orderDetail.put("productid", products.getP_id());
			orderDetail.put("amount", buyNum);
			
			// Offline reservations send a price of 0. primeprice is still sent.
			if(payType == 2){
				orderDetail.put("price", 0);
			} else {
				orderDetail.put("price", price);
			}
			
			orderDetail.put("primeprice", products.getP_all_price());
			orderDetailList.put(orderDetail);
			jsonObject2.put("orderDetailList", orderDetailList);

			jsonObject2.put("clientid", CacheUtil.userid);
			jsonObject2.put("payflag", payType);
			if(comingType == 1){
				jsonObject2.put("orderType", 2);
			} else {
				jsonObject2.put("orderType", 1);
			}
			
			
			// This also overwrites the shared field, so an offline order never spends coins.
			if(payType == 2){
				miaobiNum = 0;
			}
			jsonObject2.put("bicount", miaobiNum);// 使用的金币
			jsonObject2.put("usebalance", 0);// 使用的业益
			
			// Points are sent only when the product's isgetfen is 1.
			if(products.getIsgetfen() == 1){
				jsonObject2.put("fencount", products.getGetfencount());
			} else {
				jsonObject2.put("fencount", 0);
			}
			
			jsonObject2.put("amount", buyNum);

			if(products.getBusinesses() != null){
				jsonObject2.put("businessid", products.getBusinesses().getB_id());
			}
			
			
			if(payType == 2){
				jsonObject2.put("totalprice", 0);// 订单总金额
			} else {
				jsonObject2.put("totalprice", (buyNum * price));
			}
			
			if(payType == 2){
				jsonObject2.put("nopayprice", 0);// 未支付金额
			} else {
				// Sends the displayed total text, for example "29.8". It already has the coin
				// deduction applied.
				jsonObject2.put("nopayprice",products_buy_count.getText().toString());// 未支付金额
			}
			
			jsonObject2.put("contact", products_buy_phone.getText().toString());

		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {

			byte[] sss;
			// The body is sent as UTF-8 bytes of the JSON text.
			sss = jsonObject2.toString().getBytes("utf-8");
			ByteArrayEntity entity = null;
			entity = new ByteArrayEntity(sss);
			YzyHttpClient.post(ProductsBuyActivity.this,
					HttpUrlConfig.addOrders, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statecode, String responseData) {
							// Success requires HTTP 200 and the message "add_success"; anything
							// else sends message 0.
							if (statecode == 200) {
								try {
									JSONObject obj = new JSONObject(responseData);
									String message = obj.getString("message");
									if ("add_success".equals(message)) {
										// The created order is read from the response. A missing
										// key throws JSONException, which becomes message 0.
										JSONObject jb = obj.getJSONObject("orders"); // 创建订单成功

										order = new Order();
										order.setSubject(p_name);
										order.setClientid(jb.getInt("clientid"));
										order.setOrderid(jb.getLong("orderid"));
										order.setOrderno(jb.getString("orderno"));
										order.setPaytimeStr(jb.getString("paytimeStr"));
										order.setTotalprice(jb.getString("totalprice"));
										order.setContact(jb.getString("contact"));
										order.setRemark(jb.getString("remark"));
										order.setCreatetimeStr(jb.getString("createtimeStr"));
										order.setPayflag(jb.getInt("payflag"));
										order.setBicount(jb.getInt("bicount"));
										order.setFencount(jb.getInt("fencount"));
										order.setConfirmtimeStr(jb.getString("confirmtimeStr"));
										
										// businessid is read only when its string form is not
										// empty, because products without a business may omit it.
										if(EmptyUtil.IsNotEmpty(jb.getString("businessid"))){
											order.setBusinessid(jb.getInt("businessid"));
										}
										order.setConfirmremark(jb.getString("confirmremark"));
										
										order.setState(jb.getInt("state"));
										order.setUsebalance(jb.getString("usebalance"));
										order.setNopayprice(jb.getString("nopayprice"));
										
										JSONArray list = jb.getJSONArray("orderDetailList");
										
										ArrayList<OrderDetail> detailList = new ArrayList<OrderDetail>();
										// Only the first detail entry is read, matching the
										// single-item list that was sent.
										if(list.length() > 0){
											JSONObject deOjb = list.getJSONObject(0);
											
											OrderDetail detail = new OrderDetail();
											detail.setOrderid(deOjb.getLong("orderid"));
											detail.setDetailid(deOjb.getInt("detailid"));
											detail.setPrice(deOjb.getInt("price"));
											detail.setProductid(deOjb.getInt("productid"));
											
											// amount is skipped when it is empty or the literal
											// text "null", so getInt is never called on it.
											if(!isBackEmpty(deOjb.getString("amount"))){
												detail.setAmount(deOjb.getInt("amount"));
											}
											
											detailList.add(detail);
											
											order.setOdDetailList(detailList);
										}
										
										handler.sendEmptyMessage(1);
									} else {
										// 创建订单失败
										handler.sendEmptyMessage(0);
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(0);
									e.printStackTrace();
								}

							} else {
								handler.sendEmptyMessage(0);
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							// A network failure is reported the same way as a rejected order.
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {
						}

					});
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}
	
	/**
	 * Treats an empty string and the literal text "null" the same way, since the server may send
	 * either for a missing value.
	 */
	private boolean isBackEmpty(String data){
		if(TextUtils.isEmpty(data) || "null".equals(data)){
			return true;
		} else {
			return false;
		}
	}
	
	
	
	
	/**
	 * Shows a dialog with a phone-type field limited to 11 characters. Confirming with text only
	 * updates the displayed number; submit later sends that number as contact. An empty entry
	 * shows a toast, and cancel changes nothing.
	 */
	private void inputTitleDialog(String typeName) {
		final EditText inputServer = new EditText(this);
		inputServer.setHint("请输入绑定手机号");
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(inputServer);
		
		inputServer.setInputType(InputType.TYPE_CLASS_PHONE);
		InputFilter[] filters = {new InputFilter.LengthFilter(11)};
		inputServer.setFilters(filters);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(typeName).setIcon(R.drawable.ic_launcher)
				.setView(ll).setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString();
				if (TextUtils.isEmpty(inputName)) {
					Toast.makeText(ProductsBuyActivity.this, "手机号为空！", Toast.LENGTH_SHORT).show();
				} else {
					products_buy_phone.setText(inputName);
				}
			}
		});
		builder.show();
	}
	
}
