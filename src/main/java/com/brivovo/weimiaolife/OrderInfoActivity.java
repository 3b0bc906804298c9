/*
 * Shows the details of one order received as a serialized extra, filling price, payment, contact
 * and time fields and linking on to the review, product and verification-code screens. Every
 * product-related value comes from the first entry of the order's detail list, so that list must
 * hold at least one item. The order is read once in onCreate before initUi, which both fills the
 * views and wires the click handlers that pass parts of it to other activities.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.bean.Order;
import com.brivovo.weimiaolife.bean.OrderDetail;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.zmyl.R;

import java.text.DecimalFormat;

public class OrderInfoActivity extends BaseActivity {

	private TextView order_title; // 订单的标题
	private TextView order_id; // 订单号
	private TextView order_time; // 订单的付款时间
	private TextView order_phone; // 下单人的联系方式
	private TextView order_amount; // 订单购买的数量

	private TextView order_price; // 当前售价
	private TextView allPrice; // 原价
	private TextView order_info_price; // 应付金额
	private TextView order_info_nopayprice; // 实付金额
	private TextView order_info_miaobi; // 使用的喵币
	private TextView order_usebalance; // 使用的余额
	private TextView get_order_code; // 获取订单验证码

	private LinearLayout goToComment; // 到评价界面
	private LinearLayout orderProductInfo; //到商品详细界面
	private RelativeLayout backBtn; // 返回按钮

	private ImageView order_img; // 订单的商品图片。

	private RatingBar ratingBar;
	private Order order;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();// 图片加载监听器
	DisplayImageOptions options = MyApplication.options; // 图片显示参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info);

		// The order must be in the extras before initUi runs, since every field below reads from
		// it.
		order = (Order) getIntent().getExtras().getSerializable("order");
		initUi();
	}

	private void initUi() {
		order_info_nopayprice = (TextView) findViewById(R.id.order_info_nopayprice);
		order_info_nopayprice.setText("支付宝支付:" + order.getNopayprice());
		order_info_miaobi = (TextView) findViewById(R.id.order_info_miaobi);
		order_info_miaobi.setText("使用喵币:" + order.getBicount());
		order_usebalance = (TextView) findViewById(R.id.order_info_usebalance);
		order_usebalance.setText("使用余额:" + order.getUsebalance());
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		ratingBar.setIsIndicator(true);
		// The rating bar is display-only and always shows 3.5 stars, whatever the order holds.
		ratingBar.setRating(3.5f);
		order_title = (TextView) findViewById(R.id.suc_orders_title);
		order_title.setText(order.getOdDetailList().get(0).getProducts()
				.getP_name());
		order_img = (ImageView) findViewById(R.id.order_info_img);
		ImageLoader.getInstance().displayImage(
				order.getOdDetailList().get(0).getProducts().getP_imgurl(),
				order_img, options, animateFirstListener);
		order_price = (TextView) findViewById(R.id.order_info_prices);
		// Pattern 0.00 always gives two decimals, so 12.5 becomes "12.50" and 8 becomes "8.00".
		DecimalFormat df = new DecimalFormat("0.00");
		order_price.setText(df.format(order.getOdDetailList().get(0)
				.getProducts().getP_price()));
		allPrice = (TextView) findViewById(R.id.order_info_all_price);
		// OR-ing in the strike-through flag keeps any paint flags already set while crossing out
		// the original price.
		allPrice.setPaintFlags(allPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		allPrice.setText(df.format(order.getOdDetailList().get(0).getProducts()
				.getP_all_price()));

		order_id = (TextView) findViewById(R.id.order_id);
		order_id.setText("订单号:" + order.getOrderno());
		order_phone = (TextView) findViewById(R.id.order_phone);
		order_phone.setText("绑定手机号:" + order.getContact());
		order_time = (TextView) findViewById(R.id.order_time);
		// An unpaid order carries the text "null" as its pay time; that case shows an empty label
		// instead of calling getPaytimeStr.
		if ("null".equals(order.getPaytime())) {
			order_time.setText("付款时间: ");
		} else {
			order_time.setText("付款时间:" + order.getPaytimeStr());
		}
		order_amount = (TextView) findViewById(R.id.order_amount);
		order_amount.setText("数量:"
				+ order.getOdDetailList().get(0).getAmount());
		order_info_price = (TextView) findViewById(R.id.order_info_price);
		order_info_price.setText("应付金额:" + order.getTotalprice());

		goToComment = (LinearLayout) findViewById(R.id.go_to_comment);
		goToComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(OrderInfoActivity.this,
						OrderCommentActivity.class);
				// These extra keys match the ones OrderCommentActivity reads in onCreate, so
				// renaming one side breaks the other.
				it.putExtra("productid", order.getOdDetailList().get(0).getProducts().getP_id());
				it.putExtra("productname", order.getOdDetailList().get(0).getProducts().getP_name());
				startActivity(it);
			}
		});
		
		orderProductInfo = (LinearLayout) findViewById(R.id.order_product_info);
		orderProductInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(OrderInfoActivity.this,
						ProductsInfoActivity.class);
				// This id comes from the detail's getProductid, not from the product's getP_id
				// used for the review screen.
				it.putExtra("p_id", order.getOdDetailList().get(0).getProductid());
				startActivity(it);
			}
		});
		
		backBtn = (RelativeLayout) findViewById(R.id.order_info_back);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		get_order_code = (TextView) findViewById(R.id.order_code_btn);
		// State 6 marks a voided order: the button text and grey background change here, and the
		// click handler below checks the same state so it opens nothing.
		if(order.getState() == 6){
			get_order_code.setText("该订单已作废");
			get_order_code.setBackgroundColor(getResources().getColor(R.color.lightgray));
		}
		get_order_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(order.getState() != 6){
					Intent it = new Intent(OrderInfoActivity.this,CheckOrderCodeActivity.class); 
					// The whole order is passed on as a serializable extra.
					it.putExtra("order", order);
					startActivity(it);
				}
			}
		});
	}
}
