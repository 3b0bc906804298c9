/*
 * Shows the refundable part of an order passed in the "order" extra and submits a refund request
 * for it. initData groups the order's unconsumed codes into refundList, and initUI reads that list
 * for the count and the three proportional amounts. The confirm dialog posts those same figures as
 * JSON. The HTTP callback never touches views: it sends 1 or 0 to handler, which dismisses the
 * progress dialog and then either opens SuccessOrdersActivity or shows a failure toast. So
 * initData must run before initUI, and handler must exist before any request is sent.
 */
package com.brivovo.weimiaolife;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.bean.Order;
import com.brivovo.weimiaolife.bean.OrderCode;
import com.brivovo.weimiaolife.bean.OrderDetail;
import com.brivovo.weimiaolife.bean.RefundOrderDetail;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRefundActivity extends BaseActivity {
	
	private MyListView listview;
	private ApplyRefundAdapter adapter;
	private RelativeLayout backBtn;
	private Order order;
	private ProgressDialog pd;
	private TextView order_id;  //订单编号
	private TextView refund_count;  //退款数量
	private TextView refund_money;  //退款金额
	private TextView refund_miaobi;  //返还秒币
	private TextView refund_balance;  //返回余额
	private Button refund_btn; 
	private ImageView setting_back;  //返回
	
	/**
	 * Order details taken straight from the order, including ones with no refundable code; this
	 * same list object is handed to the adapter.
	 */
	private ArrayList<OrderDetail> list=new ArrayList<OrderDetail>();  
	private ArrayList<OrderCode> codeList=new ArrayList<OrderCode>(); 
	/**
	 * One entry per order detail that still has at least one unconsumed code, built once in
	 * getRefundList and read by every total and by the request body.
	 */
	private ArrayList<RefundOrderDetail> refundList=new ArrayList<RefundOrderDetail>();  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_refund);
		// The order extra must be present, because initData and initUI dereference it without a
		// check.
		order=(Order) getIntent().getSerializableExtra("order");
		  // Every outcome first dismisses the progress dialog; what 1 means the server accepted
		  // the refund, and what 0 covers every failure path in applyRefund.
		  handler=new Handler(new Handler.Callback(){
				@Override
				public boolean handleMessage(Message msg) {
					if(pd!=null){
						pd.dismiss();
					}
					if(msg.what==1){ 	
						Toast.makeText(getBaseContext(), "退款申请提交成功，请耐心等待审核...", Toast.LENGTH_SHORT).show();
						Intent it=new Intent(ApplyRefundActivity.this, SuccessOrdersActivity.class);
						it.putExtra("state", 6);
						startActivity(it);
				        finish();
					}else if(msg.what==0){
						Toast.makeText(getBaseContext(), "退款申请提交失败，请稍后重试!", Toast.LENGTH_SHORT).show();
					}
					return true;
				}   
			  });    
		   // Order matters here: the totals set in initUI are summed from refundList, which
		   // initData fills.
		   initData();
		   initUI();
	}
	private void initData(){  //获得可以退款的商品列表
		list=order.getOdDetailList();
		getRefundList(list);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	private void initUI(){   //初始化界面控件
		setting_back=(ImageView) findViewById(R.id.setting_back);
		setting_back.setOnClickListener(new View.OnClickListener() {   
			@Override   
			public void onClick(View v) {
				onBackPressed(); 
			}
		});
		listview=(MyListView) findViewById(R.id.refund_orders_list);
		adapter=new ApplyRefundAdapter(this, list);
		listview.setAdapter(adapter);
		order_id=(TextView) findViewById(R.id.order_id);
		refund_count=(TextView) findViewById(R.id.refund_count);
		refund_money=(TextView) findViewById(R.id.refund_money);
		refund_miaobi=(TextView) findViewById(R.id.refund_miaobi);
		refund_balance=(TextView) findViewById(R.id.refund_balance);
		refund_btn=(Button) findViewById(R.id.refund_btn);
		backBtn=(RelativeLayout) findViewById(R.id.apply_refund_back);
		order_id.setText(order.getOrderno());
		refund_count.setText(getRefundCount()+"");
		refund_money.setText(getRefundPrice());
		refund_miaobi.setText(getBackMiaoBi());
		refund_balance.setText(getUseBanlance());
		refund_btn.setOnClickListener(new View.OnClickListener() {   //点击申请！
			@Override   
			public void onClick(View v) {  
				showDialog();  
			}
		});
	}
	/**
	 * 组合可售后的商品list格式
	 * @param list
	 */
	private void getRefundList(ArrayList<OrderDetail> list){  
		// Only codes whose businessid is zero or below count as unconsumed. Example: codes A
		// (businessid 0), B (businessid 5) and C (businessid -1) give amount 2 and ordercode
		// "A,C,", with each code followed by a comma. A detail with no such code adds nothing to
		// refundList.
		for (int i = 0; i < list.size(); i++) {
			ArrayList<OrderCode> list1=list.get(i).getCodelist();
			RefundOrderDetail refund=new RefundOrderDetail();
			refund.setProductid(list.get(i).getProductid());
			refund.setDetailid(list.get(i).getDetailid());
			int amount=0;
			String ordercode="";
			for (int j = 0; j < list1.size(); j++) {
				if(list1.get(j).getBusinessid()<=0){  //如果没消费
					amount++;
					ordercode+=list1.get(j).getCode()+",";
				}
			}
			if(amount>0){
				// The per-detail price uses the product's listed unit price, while the top-level
				// refundprice is a share of the order's unpaid price, so the two figures are
				// computed independently.
				double price=list.get(i).getProducts().getP_price()*amount;
				refund.setAmount(amount);
				refund.setOrdercode(ordercode);
				refund.setPrice(price);
				refundList.add(refund);
			}
		}
		
	}

	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
        builder.setTitle("提示"); 
        builder.setMessage("您确定要申请退款么?"); 
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) {                 
               // The progress dialog is shown before the request starts and stays up until handler
               // receives a result.
               pd=ProgressDialog.show(ApplyRefundActivity.this, null, "正在提交退款请求");
				applyRefund();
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
	
	Handler handler;  
	/**
	 * 提交退款申请
	 */
	private void applyRefund(){
		JSONObject jsonObject = new JSONObject();
		try {  
			jsonObject.put("clientid", CacheUtil.userid);
			jsonObject.put("orderid", order.getOrderid());
			// refundprice, maobi and balance go out as the strings built by the getters below;
			// refundcount goes out as a number.
			jsonObject.put("refundprice", getRefundPrice());
			jsonObject.put("refundcount", getRefundCount());
			jsonObject.put("maobi", getBackMiaoBi());
			jsonObject.put("balance", getUseBanlance());
			JSONArray ja=new JSONArray();
			for (int i = 0; i < refundList.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("amount", refundList.get(i).getAmount());
				obj.put("ordercode", refundList.get(i).getOrdercode());
				obj.put("productid", refundList.get(i).getProductid());
				obj.put("price", refundList.get(i).getPrice());
				ja.put(obj);
			}
			jsonObject.put("refundOrderDetailList", ja);
		} catch (JSONException e) { 
			e.printStackTrace(); 
		}
		//提交退款请求
		try { 
		byte[] bytes = jsonObject.toString().getBytes("utf-8"); 
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		YzyHttpClient.post(this, HttpUrlConfig.refundOrders, entity, new AsyncHttpResponseHandler() { 
			@Override   
			public void onSuccess(int statecode, String content) {
				// A non-200 status, or a message other than refund_sucess, is a failure.
				if (statecode == HttpStatus.SC_OK) {
					try {
						JSONObject obj=new JSONObject(content);
						// The message must match these strings exactly, including the spelling
						// refund_sucess; any other value counts as failure.
						if(obj.getString("message").equals("refund_error")){
							handler.sendEmptyMessage(0); 
						}else if(obj.getString("message").equals("refund_sucess")){
							handler.sendEmptyMessage(1); 
						}else{
							handler.sendEmptyMessage(0);
						}
						} catch (JSONException e) { 
							e.printStackTrace(); 
							// A malformed body still sends 0, so the progress dialog is dismissed.
							handler.sendEmptyMessage(0);
						}
				}else{
					handler.sendEmptyMessage(0);
				}
			}
			@Override   
			public void onFailure(Throwable error) { 
				System.out.println(error.toString());
				handler.sendEmptyMessage(0);  
			} 
			@Override 
			public void onFinish() {
			} 
		});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace(); 
		}
	}
	/**
	 * 获得总退款数量
	 * @return
	 */
	private int getRefundCount(){
		// Sum of the amounts, which is the number of unconsumed codes across all details.
		int count=0;
		for (int i = 0; i < refundList.size(); i++) {
			count+=refundList.get(i).getAmount();
		}
		return count;
	}
	/**
	 * 计算订单的退款金额
	 * @return
	 */
	private String getRefundPrice(){
		int count=getRefundCount();
		// Takes a share of the unpaid price in proportion to the refundable codes over the order's
		// amount. Example: nopayprice "90", amount 3 and count 2 give 90/3*2 = 60.0, returned as
		// "60.0". An amount of zero makes the quotient infinite or NaN, which new BigDecimal
		// rejects with NumberFormatException.
		double price=Double.parseDouble(order.getNopayprice())/order.getAmount()*count;
		// Rounds half up to two places from the exact binary value, so 100/3*1 becomes 33.33.
		// Converting back to double and then to a string drops trailing zeros, so 60.00 shows as
		// 60.0.
		double f1 = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return f1+"";
	}
	/**
	 * 计算订单的返还秒币
	 * @return
	 */
	private String getBackMiaoBi(){
		int count=getRefundCount();
		// Casting to double first avoids integer division, and the int cast then truncates.
		// Example: bicount 10, amount 3 and count 2 give 6.67, returned as "6".
		int miaobi=(int) ((double)order.getBicount()/order.getAmount()*count);
		return miaobi+"";
	}   
	/**
	 * 计算返还余额
	 * @return
	 */
	private String getUseBanlance(){
		int count=getRefundCount();
		// Applies the same proportion and rounding as getRefundPrice to the balance used for the
		// order.
		double yu_e=Double.parseDouble(order.getUsebalance())/order.getAmount()*count;
		double f1 = new BigDecimal(yu_e).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return f1+"";
	}
}
