/*
 * Shows a paged, pull-to-refresh list of the user's orders, filtered by the state passed in the
 * launching intent. onCreate builds a main-thread handler, sends the first page request, then
 * wires up the list and adapter. queryOrderByState posts a JSON query, turns each returned row
 * into an Order with its details, products and codes, and adds it to the shared list. It then
 * posts a message code so the handler refreshes the adapter and stops the list indicators. The
 * fields page and type carry paging state between requests and their responses.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.adapter.SuccessOrderListAdapter;
import com.brivovo.weimiaolife.bean.Order;
import com.brivovo.weimiaolife.bean.OrderCode;
import com.brivovo.weimiaolife.bean.OrderDetail;
import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成订单和未完成订单
 * 
 * 
 */
public class SuccessOrdersActivity extends BaseActivity{
	private AbPullListView sucOrdersList;
	private SuccessOrderListAdapter adapter;
	/**
	 * Backing list handed to the adapter; responses append to it, and a refresh response clears it
	 * first.
	 */
	private ArrayList<Order> list = new ArrayList<Order>();
	private RelativeLayout back_btn;
	/**
	 * Read from the "state" extra, defaulting to 0; it picks the title, the request filter and the
	 * adapter's display mode.
	 */
	private int state;
	private TextView title;
	private Handler handler;
	/**
	 * Next page that load-more will request; a refresh response resets it to 2 because that
	 * response has just filled page 1.
	 */
	int page = 1;
	int pagesize = 10;
	/**
	 * Mode of the pending request, read when its response arrives: 1 means refresh (clear the
	 * list, reset paging), 2 means load-more (append, advance the page). It starts at 2, so the
	 * first load appends; ten rows move page from 1 to 2.
	 */
	int type = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success_orders);
		state = getIntent().getIntExtra("state", 0);
		// Message codes: 0 is a load error (rows cleared or added before it are shown), 1 means rows were added, and 5 means the server
		// returned an empty page. Every code also stops both the refresh and the load-more
		// indicators.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0){
					adapter.notifyDataSetChanged();
					Toast.makeText(SuccessOrdersActivity.this, "订单数据加载异常，请重新加载！", Toast.LENGTH_SHORT).show();
				}else if(msg.what==1){
					adapter.notifyDataSetChanged();
				}else if (msg.what==5) {
					adapter.notifyDataSetChanged();
					Toast.makeText(SuccessOrdersActivity.this, "已是最新数据", Toast.LENGTH_SHORT).show();
				}
				sucOrdersList.stopRefresh();
				sucOrdersList.stopLoadMore();
				return true;
			}
		});
		// The request goes out before initUi creates the adapter and list view that the handler
		// uses; the response only reaches the handler later, through the message queue.
		initData();
		initUi();
	}

	private void initData() {
		queryOrderByState(state,page,pagesize);
	}

	private void initUi() {	
		sucOrdersList = (AbPullListView) findViewById(R.id.suc_orders_list);
		title = (TextView) findViewById(R.id.order_state_title);
		// Any other state, such as the default 0, keeps the title text set in the layout.
		if (state == 4) {
			title.setText("已完成订单");
		} else if (state == 2 || state == 3) {
			title.setText("未完成订单");
		} else if (state == 7) {
			title.setText("已取消订单");
		} else if (state == 6) {
			title.setText("退款订单");
		}
		back_btn = (RelativeLayout) findViewById(R.id.suc_orders_back);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		adapter = new SuccessOrderListAdapter(SuccessOrdersActivity.this, list,
				state);
		sucOrdersList.setAdapter(adapter);
		sucOrdersList.setPullRefreshEnable(true);
		sucOrdersList.setPullLoadEnable(true);
		sucOrdersList.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		sucOrdersList.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text = (TextView) findViewById(R.id.order_empty_text);
		// The empty text is shown while the list holds no orders.
		sucOrdersList.setEmptyView(list_empty_text);
		sucOrdersList.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				type=1;
				// A refresh always asks for page 1, whatever the current page value is.
				queryOrderByState(state,1,pagesize);
			}

			@Override
			public void onLoadMore() {
				type = 2;
				queryOrderByState(state,page,pagesize);
			}
		});
		
		sucOrdersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(SuccessOrdersActivity.this,OrderInfoActivity.class);
				// Positions count the list's header view, so position 1 maps to list index 0.
				it.putExtra("order", list.get(position - 1));
				startActivity(it);
			}
		});
	}
    
    /**
     * Runs the same request as a pull-to-refresh.
     */
    public void reflash(){
    	type = 1;
    	queryOrderByState(state,1,pagesize);
    }
    
    /**
     * 根据状态量查询相关订单信息
     * @param state
     */
	private  void queryOrderByState(int state,int mypage,int mypagesize){			
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			jsonObject.put("clientid", CacheUtil.userid);
			// State 2 is sent as flag 4 with no state field, and 6 as flag 3. Every other state,
			// including 3, is sent as itself together with flag 1.
			if (state == 2) {// 查询未完成和待付款的订单列表时，使用flag字段进行查询。
				jsonObject.put("flag", 4);
			} else if (state == 6) {// 退款订单
				jsonObject.put("flag", 3);
			} else {
				jsonObject.put("state", state);
				jsonObject.put("flag", 1);
			}
		} catch (JSONException e1) {
			// When building the JSON fails, the request is still sent with only the fields set so
			// far.
			e1.printStackTrace();
		}
		
		try {
			byte[] b = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(b);
			YzyHttpClient.post(SuccessOrdersActivity.this, HttpUrlConfig.queryOrdersList, entity, new AsyncHttpResponseHandler() {
				public void onSuccess(int statecode, String content) {
					try {
						// Other status codes post no message to the handler.
						if(statecode == 200){
							if (type==1) {
								// The list is cleared only once a 200 response arrives, so a
								// failed refresh leaves the old rows in place.
								list.clear();
								page = 2;
							}
							JSONObject obj = new JSONObject(content);
							JSONArray rlist = obj.getJSONArray("rows");
							if(rlist.length()==0){
								// The loop below then runs zero times and message 1 follows as
								// well. The page does not advance, so the next load-more asks for
								// the same page again.
								handler.sendEmptyMessage(5);
							}else{
								if (type==2) {
									// For example, a load-more of page 3 that returns rows sets
									// page to 4. A refresh already set it to 2 above.
									page++;
								}								
							}
							
							for (int i = 0; i < rlist.length(); i++) {
								JSONObject jb = rlist.getJSONObject(i);
								Order order = new Order();
								ArrayList<OrderDetail> detailList = new ArrayList<OrderDetail>();
								order.setClientid(jb.getInt("clientid"));
								// getString turns a JSON null into the text "null"; in that case
								// orderid is left unset.
								if(!"null".equals(jb.getString("orderid"))){
									order.setOrderid(Long.valueOf(jb.getString("orderid")));
								}
								order.setOrderno(jb.getString("orderno"));
								order.setTotalprice(jb.getString("totalprice"));
								order.setAmount(jb.getInt("amount"));
								order.setContact(jb.getString("contact"));
								order.setRemark(jb.getString("remark"));
								order.setCreatetimeStr(jb.getString("createtimeStr"));
								order.setPayflag(jb.getInt("payflag"));
								order.setBicount(jb.getInt("bicount"));
								order.setConfirmtimeStr(jb.getString("confirmtimeStr"));
								order.setConfirmremark(jb.getString("confirmremark"));
								order.setState(jb.getInt("state"));
								order.setPaytimeStr(jb.getString("paytimeStr"));
								order.setUsebalance(jb.getString("usebalance"));
								order.setPaytime(jb.getString("paytime"));
								order.setNopayprice(jb.getString("nopayprice"));
								// A missing key throws JSONException, ending parsing at this
								// order; orders added before it stay in the list.
								JSONArray list1 = jb.getJSONArray("orderDetailList");
								if(list1.length()>0){
									for (int j = 0; j < list1.length(); j++) {
										JSONObject deOjb = list1.getJSONObject(j);
										OrderDetail detail = new OrderDetail();
										detail.setOrderid(Long.valueOf(deOjb.getString("orderid")));
										detail.setDetailid(deOjb.getInt("detailid"));
										detail.setPrice(deOjb.getInt("price"));
										detail.setProductid(deOjb.getInt("productid"));
										// The amount is set only when it is neither empty nor the
										// text "null".
										if(!isBackEmpty(deOjb.getString("amount"))){
											detail.setAmount(deOjb.getInt("amount"));
										}
										
										String productsStr = deOjb.getString("products");
										// An empty products string leaves the detail without a
										// Products object. The text "null" or an empty object
										// gives a blank Products instead.
										if(!TextUtils.isEmpty(productsStr)){
											if(!"null".equals(productsStr)){
												JSONObject pOjb = deOjb.getJSONObject("products");
												if(pOjb.length()>0){
													Products p = new Products();
													p.setP_all_price(pOjb.getDouble("price"));//原价
													p.setP_price(pOjb.getDouble("promotionprice"));//促销价
													p.setP_id(pOjb.getInt("productid"));
													p.setP_name(pOjb.getString("productname"));
													String productPicRelaStr = pOjb.getString("productPicRela");
													if(!TextUtils.isEmpty(productPicRelaStr)&&!"null".equals(productPicRelaStr)){																		
														JSONObject productPicRelaObj = pOjb.getJSONObject("productPicRela");
														if(!"null".equals(productPicRelaObj.getString("picaddress"))){
															// Picture paths are relative and get the configured
															// photo directory prepended.
															p.setP_imgurl(HttpUrlConfig.photoDir+productPicRelaObj.getString("picaddress"));
														}
													}
													detail.setProducts(p);
												}else{
													Products p = new Products();
													detail.setProducts(p);
												}
											}else{
												Products p = new Products();
												detail.setProducts(p);
											}
										}
										
										JSONArray dlist = deOjb.getJSONArray("orderCodeList");
										ArrayList<OrderCode> codelist = new ArrayList<OrderCode>();
										for (int q = 0; q < dlist.length(); q++) {
											JSONObject codebj = dlist.getJSONObject(q);
											OrderCode code = new OrderCode();
											// Both codeid and businessid stay unset when the
											// server sends null.
											if(!codebj.getString("codeid").equals("null")){
											code.setCodeid(codebj.getInt("codeid"));
											}
											code.setCode(Long.valueOf(codebj.getString("code")));
											code.setOrderid(Long.valueOf(codebj.getString("orderid")));
											code.setDetailid(codebj.getInt("detailid"));											
											code.setConfirmtime(codebj.getString("confirmtime"));
											code.setConfirmtimestr(codebj.getString("confirmtimeStr"));
											if(!codebj.getString("businessid").equals("null")){
												code.setBusinessid(codebj.getInt("businessid"));
											}
											codelist.add(code);
										}
										detail.setCodelist(codelist);
										detailList.add(detail);
									}
								}
								order.setOdDetailList(detailList);
								list.add(order);
							}
							// Sent once, after every row of the page has been added.
							handler.sendEmptyMessage(1);							
						}
					} catch (JSONException e) {
						// Message 0 refreshes the adapter, so rows parsed before the error are
						// still shown along with the error toast.
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
				
				public void onFailure(Throwable error) {
					// On a network or server failure the list is left unchanged; the handler only
					// shows the error toast.
					handler.sendEmptyMessage(0);
				}

				public void onFinish() {
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true for null, an empty string or the text "null", which is how a JSON null comes
	 * back from getString.
	 */
	private boolean isBackEmpty(String data){
		boolean result = true;
		if(!TextUtils.isEmpty(data) && !"null".equals(data)){
			result = false;
		}
		return result;
	}

}
