/*
 * Shows a user's orders as list rows whose two buttons depend on each order's state, and runs the
 * actions those buttons start. The constructor starts an asynchronous fetch of the product ids the
 * user has already commented on into commentList, and getView checks each order's product ids
 * against that list to label the comment button. Cancel and refund requests post a JSON body
 * holding the order id. Their callbacks send a message to handler, which closes the progress
 * dialog opened by showDialog and shows a toast. On success it also reopens SuccessOrdersActivity
 * with state 2 and finishes the current one.
 */
package com.brivovo.weimiaolife.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.ApplyRefundActivity;
import com.brivovo.weimiaolife.MyApplication;
import com.brivovo.weimiaolife.OrderCommentActivity;
import com.brivovo.weimiaolife.ProductsPayOnlineActivity;
import com.brivovo.weimiaolife.SuccessOrdersActivity;
import com.brivovo.weimiaolife.bean.Order;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuccessOrderListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Order> list;
	private int flag;
	/**
	 * Set by showDialog's confirm button just before a request, and dismissed by handler when any
	 * result message arrives.
	 */
	private ProgressDialog pd;
	/**
	 * Result codes: what 1 means the cancel succeeded, 3 means the refund was submitted, and 0
	 * means a failure (retry toast).
	 */
	private Handler handler;
	private Handler handler1;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Holds product ids appended by getCommentedList. Duplicates do no harm, because
	 * checkIsCommented only tests whether an id is present.
	 */
	private ArrayList<Integer> commentList = new ArrayList<Integer>();

	DisplayImageOptions options = MyApplication.options;

	public SuccessOrderListAdapter(SuccessOrdersActivity context,
			ArrayList<Order> list, int flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
		// Asynchronous. Until the reply fills commentList, checkIsCommented() returns false for
		// every product, so rows drawn earlier offer "评价" until the reply redraws them.
		getCommentedList();
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (pd != null) {
					pd.dismiss();
				}
				if (msg.what == 1) {
					Toast.makeText(SuccessOrderListAdapter.this.context,
							"订单取消成功！", Toast.LENGTH_SHORT).show();
					// Adds the order's bicount, which cancelOrder puts in the bundle, to the
					// cached balance string. For example, "120" plus 30 becomes "150".
					int miaobi = msg.getData().getInt("miaobi");
					CacheUtil.miaobi = (Integer.parseInt(CacheUtil.miaobi) + miaobi)
							+ "";
					Intent it = new Intent(
							SuccessOrderListAdapter.this.context,
							SuccessOrdersActivity.class);
					it.putExtra("state", 2);
					SuccessOrderListAdapter.this.context.startActivity(it);
					// Inside this callback, context is the constructor parameter typed
					// SuccessOrdersActivity, not the Context field, which is why finish() is
					// available. The old list closes after the refreshed one starts.
					context.finish();
				} else if (msg.what == 3) {
					Toast.makeText(SuccessOrderListAdapter.this.context,
							"退款申请已提交，请耐心等候审核...", Toast.LENGTH_SHORT).show();
					Intent it = new Intent(SuccessOrderListAdapter.this.context,
							SuccessOrdersActivity.class);
					it.putExtra("state", 2);
					SuccessOrderListAdapter.this.context.startActivity(it);
					context.finish();
				} else if (msg.what == 0) {
					Toast.makeText(SuccessOrderListAdapter.this.context,
							"请求失败，请重试", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Order order = list.get(position);

		// Each call inflates a new row instead of reusing convertView, so every row has its own
		// holder and buttons, and the click listeners below capture them.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.success_orders_list, null);
		final ViewHold holder = new ViewHold();

		holder.order_img = (ImageView) convertView
				.findViewById(R.id.suc_orders_img);
		holder.order_title = (TextView) convertView
				.findViewById(R.id.suc_orders_title);
		holder.order_price = (TextView) convertView
				.findViewById(R.id.suc_order_prices);
		holder.order_count = (TextView) convertView
				.findViewById(R.id.suc_order_counts);
		final Button btn = (Button) convertView.findViewById(R.id.suc_comment_btn);
		final Button btn2 = (Button) convertView.findViewById(R.id.cancel_btn);
		handler1 = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg2) {
				if (msg2.what == 1) {
					if (getOrderProductid(order).size() == 1) {
						System.out.println("proid----------"
								+ getOrderProductid(order).get(0));
						if (checkIsCommented(getOrderProductid(order).get(0))) {
							btn.setText("已评价");
							holder.comFlag = 3;
							btn.setBackgroundResource(R.color.lightgray);
						}else{
							System.out.println("iscomment");
							btn.setText("评价");
							holder.comFlag = 1;
						}
					}else if (getOrderProductid(order).size() > 1) {
						for(int j = 0; j < getOrderProductid(order).size(); j++){
							if (!checkIsCommented(getOrderProductid(order).get(j))) {
								btn.setText("评价");
								holder.comFlag = 2;
								break;
							}else{
								btn.setText("已评价");
								holder.comFlag = 3;
								btn.setBackgroundResource(R.color.lightgray);
							}
						}
					}
				}
				return true;
			}
		});
		// Sets the main button's label and comFlag from the order state, and comFlag then decides
		// what each button's click does. States 5 and 6 leave comFlag at 0, so neither button acts
		// for them.
		if(order.getState() == 1){
			if (order.getPayflag() == 1) {
				btn.setText("付款");
			}else if(order.getPayflag() == 2){
				btn.setText("预定订单");
				btn.setBackgroundResource(R.color.lightgray);
			}
			btn2.setVisibility(View.VISIBLE);
			btn2.setText("取消订单");
			// Unpaid orders get comFlag 4 whatever their payflag; the main button acts only when
			// payflag is 1.
			holder.comFlag = 4;
		}else if(order.getState() == 4){
			// An order with an empty detail list matches neither branch, so it keeps the layout's
			// default label and comFlag 0.
			if (getOrderProductid(order).size() == 1) {
				System.out.println("proid----------"
						+ getOrderProductid(order).get(0));
				if (checkIsCommented(getOrderProductid(order).get(0))) {
					btn.setText("已评价");
					holder.comFlag = 3;
					btn.setBackgroundResource(R.color.lightgray);
				}else{
					System.out.println("iscomment");
					btn.setText("评价");
					holder.comFlag = 1;
				}
			}else if (getOrderProductid(order).size() > 1) {
				// With several products, the button ends as "评价" with comFlag 2 if any product
				// lacks a comment, and as "已评价" with comFlag 3 only when all have one. For
				// example, products [5, 8] with commentList [5]: j=0 sets "已评价", then j=1 finds 8
				// missing, sets "评价" and stops.
				for(int j = 0; j < getOrderProductid(order).size(); j++){
					if (!checkIsCommented(getOrderProductid(order).get(j))) {
						btn.setText("评价");
						holder.comFlag = 2;
						break;
					}else{
						btn.setText("已评价");
						holder.comFlag = 3;
						btn.setBackgroundResource(R.color.lightgray);
					}
				}
			}
		}else if(order.getState() == 7){
			btn.setText("已取消");
			btn.setBackgroundResource(R.color.lightgray);
			holder.comFlag = 5;
			btn.setClickable(false);
		}else if(order.getState() == 3){
			btn.setText("消费中");
			btn.setBackgroundResource(R.color.lightgray);
			btn2.setVisibility(View.VISIBLE);
			btn2.setText("申请退款");
			holder.comFlag = 6;
		}else if(order.getState() == 2){
			btn.setText("已付款");
			btn.setBackgroundResource(R.color.lightgray);
			btn2.setVisibility(View.VISIBLE);
			btn2.setText("申请退款");
			holder.comFlag = 6;
		}else if(order.getState() == 5){
			btn.setText("退款审核中...");
			btn.setBackgroundResource(R.color.lightgray);
		}else if(order.getState() == 6){
			btn.setText("已退款");
			btn.setBackgroundResource(R.color.lightgray);
		}
		
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("btn------------"
						+ list.get(position).getOdDetailList().get(0).getProducts()
								.getP_id());
				// comFlag 1 is set only for single-product orders, so the first detail's product
				// is the one to comment on. The list activity is finished after the comment screen
				// starts.
				if (holder.comFlag == 1) {
					Intent it = new Intent(context,
							OrderCommentActivity.class);
					it.putExtra("productid", list.get(position).getOdDetailList().get(0).getProducts()
							.getP_id());
					it.putExtra("productname", list.get(position).getOdDetailList().get(0).getProducts()
							.getP_name());
					context.startActivity(it);
					((SuccessOrdersActivity) context).finish();
				} else if (holder.comFlag == 2 || holder.comFlag == 3) {
					
				} else if (holder.comFlag == 4) {
					// The whole Order goes into the intent, which compiles only because Order is
					// Serializable or Parcelable.
					if (order.getPayflag()==1) {
						Intent it = new Intent(context,
								ProductsPayOnlineActivity.class);
						it.putExtra("order", list.get(position));
						context.startActivity(it);
					}else if(order.getPayflag() == 2){
					}
				} else if (holder.comFlag == 5) {
					
				}else if (holder.comFlag == 6) {
					
				}
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println(holder.comFlag);
				// Cancelling goes through the confirmation dialog, while a refund opens
				// ApplyRefundActivity directly.
				if (holder.comFlag == 4) {
					showDialog(order, 1);
				}else if (holder.comFlag == 6) {
					Intent it = new Intent(context,
							ApplyRefundActivity.class);
					it.putExtra("order", order);
					context.startActivity(it);
				}
			}
		});

		// Title and image come from the first order detail only; price and count are values for
		// the whole order.
		holder.order_title.setText(order.getOdDetailList().get(0).getProducts()
				.getP_name());
		ImageLoader.getInstance().displayImage(
				order.getOdDetailList().get(0).getProducts()
						.getP_imgurl(), holder.order_img,
				options, animateFirstListener);
		holder.order_price.setText("总价:" + order.getTotalprice() + "元");
		holder.order_count.setText("数量:" + order.getAmount());
		return convertView;
	}

	/**
	 * Per-row holder that is never stored as a view tag; only this row's listeners hold it.
	 */
	private class ViewHold {
		public ImageView order_img;
		public TextView order_title;
		public TextView order_price;
		public TextView order_count;
		// Decides what the row's buttons do, set from the order state
		public int comFlag;
	}
	
	/**
	 * Linear scan of commentList. Here int == Integer unboxes, so values are compared, not
	 * references. An empty list, before the fetch returns or after it fails, gives false.
	 */
	private boolean checkIsCommented(int productid){
		boolean isCommented = false;
		for (int i = 0; i < commentList.size(); i++) {
			if (productid == commentList.get(i)) {
				isCommented = true;
				break;
			}
		}
		return isCommented;
	}
	
	
	/**
	 * Collects each detail's productid in detail order; an order with no details gives an empty
	 * list.
	 */
	private ArrayList<Integer> getOrderProductid(Order order){
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < order.getOdDetailList().size(); i++) {
			list.add(order.getOdDetailList().get(i).getProductid());
		}
		return list;
	}
	
	
	
	/**
	 * A flag of 1 asks about cancelling and calls cancelOrder; any other value asks about a refund
	 * and calls applyRefund. The progress dialog stays up until handler receives a message.
	 */
	private void showDialog(final Order order,final int flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		if (flag==1) {
			builder.setMessage("您确定要取消该订单么?");
		}else{
			builder.setMessage("您确定要申请退款么?");
		}
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (flag==1) {
					pd = ProgressDialog.show(context, "", "正在取消订单...");
					cancelOrder(order);
				}else {
					pd = ProgressDialog.show(context, "", "正在申请退款...");
					applyRefund(order);
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Posts {"orderid": ...} as UTF-8 bytes. Only HTTP 200 with a message exactly "cancel_sucess"
	 * counts as success (what 1, carrying the order's bicount). Any other status, any other
	 * message or an unparsable body sends 0.
	 */
	private void cancelOrder(final Order order) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderid", order.getOrderid());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bt = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = null;
			entity = new ByteArrayEntity(bt);
			YzyHttpClient.post(context, HttpUrlConfig.cancelOrders,
					entity, new AsyncHttpResponseHandler() {
						public void onSuccess(int arg0, String arg1) {
							if (arg0 == 200) {
								System.out.println(arg1);
								try {
									JSONObject jsonObject = new JSONObject(
											arg1);
									String message = jsonObject
											.getString("message");
									if (message.equals("cancel_sucess")) {
										Message msg = new Message();
										Bundle bundle = new Bundle();
										bundle.putInt("miaobi", order.getBicount());
										msg.setData(bundle);
										msg.what = 1;
										handler.sendMessage(msg);
									} else {
										handler.sendEmptyMessage(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);
								}
							} else {
								handler.sendEmptyMessage(0);
							}
						}

						@Override
						public void onFailure(Throwable e) {
							System.out.println(e.toString());
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {

						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Posts the same order-id body as cancelOrder. The reply body is only printed, and a
	 * status-200 reply is treated as submitted (what 3).
	 */
	private void applyRefund(final Order order) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderid", order.getOrderid());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bt = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = null;
			entity = new ByteArrayEntity(bt);
			YzyHttpClient.post(context, HttpUrlConfig.refundOrders,
					entity, new AsyncHttpResponseHandler() {
						public void onSuccess(int arg0, String arg1) {
							if (arg0 == 200) {
								System.out.println(arg1);
								handler.sendEmptyMessage(3);
							}
						}

						@Override
						public void onFailure(Throwable e) {
							System.out.println(e.toString());
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {

						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}
	

	/**
	 * Posts the cached user id as clientid and appends each rows[i].productid to commentList. It
	 * then redraws every row so the comment buttons reflect the result. On a failure, what 0 shows
	 * the retry toast.
	 */
	private void getCommentedList(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("clientid",CacheUtil.userid);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bt = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = null;
			entity = new ByteArrayEntity(bt);
			YzyHttpClient.post(context, HttpUrlConfig.queryProductDiscussList,
					entity, new AsyncHttpResponseHandler() {
						public void onSuccess(int arg0, String arg1) {
							try {
								if (arg0 == 200) {
									JSONObject jo = new JSONObject(arg1);
									// A missing "rows" array or productid throws JSONException,
									// which is only logged. Ids added before the bad entry stay,
									// and the redraw is skipped.
									JSONArray rlist = jo.getJSONArray("rows");
									for (int i = 0; i < rlist.length(); i++) {
										JSONObject jb = rlist.getJSONObject(i);
										commentList.add(jb.getInt("productid"));
										System.out.println(i+"------------>"+jb.getInt("productid"));
									}
									notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable e) {
							System.out.println(e.toString());
							handler.sendEmptyMessage(0);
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
