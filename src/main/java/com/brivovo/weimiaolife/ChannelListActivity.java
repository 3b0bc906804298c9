/*
 * Fetches channel groups page by page from the server, each with its related shops and products,
 * and shows them in a pull-to-refresh list whose rows open ChannelInfoListActivity.
 * getChannelLists posts a JSON page request, and its callback parses the reply into channelLists,
 * the same list the adapter holds. The callback then posts a message to handler, which notifies
 * the adapter and stops both pull indicators. The fields type and page are set before each request
 * and read in the callback to decide whether to clear the list and which page comes next.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.adapter.ChannelListAdapter;
import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.weimiaolife.bean.ProductBusinessType;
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

public class ChannelListActivity extends BaseActivity {
	
	/**:返回*/
	private ImageView channel_list_back;
	
	private AbPullListView channel_list_listview;
	
	private ChannelListAdapter myAdapter = null;
	
	private BusinessType  businessType = null;
	
	/**
	 * Shared with the adapter and changed only in the response callback; the list view picks up
	 * changes when handler calls notifyDataSetChanged.
	 */
	private ArrayList<BusinessType> channelLists = new ArrayList<BusinessType>();
	
	/**
	 * Next page for load-more. It starts at 1, is set to 2 after a refresh reply, and goes up by
	 * one when a load-more reply has rows.
	 */
	private int page = 1;
	
	private int pagesize=10;
	
	/**:	1表示下拉刷新     2表示上拉加载*/
	int type=2;
	
	private Handler handler = null;
	  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_list);
		
		// Message 0 means a load error, 1 means new rows and 5 means an empty page. Every message,
		// including unknown ones, ends by stopping both indicators. A success reply whose status
		// is not 200 posts no message.
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				switch (msgId) {
					case 0:
						myAdapter.notifyDataSetChanged();
						Toast.makeText(ChannelListActivity.this, "数据加载异常！", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						myAdapter.notifyDataSetChanged();
						break;
					case 5:
						myAdapter.notifyDataSetChanged();
						Toast.makeText(ChannelListActivity.this, "已是最新数据", Toast.LENGTH_SHORT).show();
						break;
				default:
					break;
				}
				channel_list_listview.stopRefresh();
				channel_list_listview.stopLoadMore();
				// Returning false lets Handler also call its own handleMessage, which does nothing
				// on a plain Handler.
				return false;
			}
		});
		
		// initUI runs first because the callback's handler messages use myAdapter and
		// channel_list_listview.
		initUI();
		initData();
	}
	
	private void initData() {
		getChannelLists(page, pagesize);
	}
	
	private void initUI() {
		channel_list_back = (ImageView) findViewById(R.id.channel_list_back);
		channel_list_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		channel_list_listview = (AbPullListView)findViewById(R.id.channel_list_listview);
		
		myAdapter = new ChannelListAdapter(ChannelListActivity.this, 
				channelLists);
		channel_list_listview.setAdapter(myAdapter);
		
		channel_list_listview.setPullRefreshEnable(true);
		channel_list_listview.setPullLoadEnable(true);
		
//		 设置进度条的样式
		channel_list_listview.getHeaderView().setHeaderProgressBarDrawable(this.
				getResources().getDrawable(R.drawable.progress_circular));
		channel_list_listview.getFooterView().setFooterProgressBarDrawable(
				this.getResources().
				getDrawable(R.drawable.progress_circular));
		
		TextView list_empty_text = (TextView)findViewById(R.id.channel_info_list_empty_text);
		channel_list_listview.setEmptyView(list_empty_text);
		
		channel_list_listview.setAbOnListViewListener(new AbOnListViewListener() {
			// Refresh always asks for page 1; clearing the list and resetting page happen only
			// when a 200 reply arrives.
			public void onRefresh() {
				type = 1;
				getChannelLists(1, pagesize);
			}

			public void onLoadMore() {
				type = 2;
				// For example, after the first load returns rows, page is 2, so the first pull-up
				// asks for page 2.
				getChannelLists(page, pagesize);
			}
		});
		
		channel_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ChannelListActivity.this, ChannelInfoListActivity.class);
				// Header offset of one. The whole group travels with its relation list, so the
				// next screen needs no request.
				intent.putExtra("businessType", channelLists.get(position-1));
				startActivity(intent);
			}
		}) ;
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 *  加载频道分组列表
	 *  @param mypage
	 *  @param mypagesize
	 */
	private void getChannelLists(int mypage, int mypagesize) {
		// Request body: page, pagesize, typeflag fixed at 3, and cityid only when a positive city
		// id is cached.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize",mypagesize);
			jsonObject.put("typeflag", 3);
			
			if( CacheUtil.cityid > 0 ) {
				jsonObject.put("cityid", CacheUtil.cityid);// 城市Id
			}
			
			byte[] byteArr = null;
			try {
				// UTF-8 is always supported on Java, so in practice byteArr is set.
				byteArr = jsonObject.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ByteArrayEntity entity = new ByteArrayEntity(byteArr);
			YzyHttpClient.post(ChannelListActivity.this,HttpUrlConfig.queryBusinessTypeList, entity, new AsyncHttpResponseHandler(){
				public void onSuccess(int statusCode, String arg0) {
					try {
						if(statusCode == 200){
							// On refresh the list is cleared before the rows are parsed, so an
							// empty or failing reply leaves it empty, and shows it so.
							if(type==1){
								// 下拉刷新   清空集合
								channelLists.clear();
								// After a refresh page 1 has been loaded, so the next load-more
								// asks for page 2 even if page 1 came back empty.
								page = 2;
							}			
							JSONObject js = new JSONObject(arg0);
							JSONArray rows = js.getJSONArray("rows");
							// page moves only on a non-empty load-more. If page 3 returns no rows,
							// page stays 3 and the next pull-up asks for page 3 again.
							if(rows.length()!=0){
								if(type==2){
									// 上拉加载   页数加
									page++;
								}
								for(int i=0;i<rows.length();i++){
									BusinessType bt = new BusinessType();
									JSONObject btObj = rows.getJSONObject(i);
									bt.setTypeid(btObj.getInt("typeid"));
									bt.setTypename(btObj.getString("typename"));
									bt.setTypeflag(btObj.getInt("typeflag"));
									bt.setParentid(btObj.getInt("parentid"));
									// Picture paths arrive relative and are prefixed with
									// photoDir.
									bt.setPicaddress(HttpUrlConfig.photoDir + btObj.getString("picaddress"));
									// org.json's getString returns the text "null" for a JSON
									// null, so sort keeps its default when it is null or empty.
									if(!TextUtils.isEmpty(btObj.getString("sort")) && !"null".equals(btObj.getString("sort"))){
										bt.setSort(btObj.getInt("sort"));
									}
									bt.setCreatetime(btObj.getLong("createtime"));
									bt.setCreatetimeStr(btObj.getString("createtimeStr"));
									bt.setProvinceid(btObj.getInt("provinceid"));
									bt.setCityid(btObj.getInt("cityid"));
									bt.setAreaid(btObj.getInt("areaid"));
									
									JSONArray relaList = btObj.getJSONArray("productBusinessTypeRelaList");
									ArrayList <ProductBusinessType> pbtList = new ArrayList<ProductBusinessType>();
									if( relaList.length() > 0 ) {// 返回的不一定是多少
										for( int j = 0 ; j < relaList.length() ; j ++ ) {
											JSONObject pbtObj = relaList.getJSONObject(j);
											ProductBusinessType pbt = new ProductBusinessType();
											pbt.setRelaName(pbtObj.getString("name"));
											
											String productidStr = pbtObj.getString("productid");
											// An entry whose productid is not null is a product
											// keyed by productid; any other entry is a shop keyed
											// by businessid.
											if( !"null".equals(productidStr) ) {// 代表是商品
												
												pbt.setType(2);// type=1表示商家  type=2表示商品
												
												pbt.setRelaId(pbtObj.getInt("productid"));
												
												String productsPicRelaStr = pbtObj.getString("productsPicRela");
												// The picture object is optional; when it is empty
												// or null, relaImgUrl stays unset.
												if( !TextUtils.isEmpty(productsPicRelaStr) && !"null".equals(productsPicRelaStr) ) {
													JSONObject pObj = pbtObj.getJSONObject("productsPicRela");
													pbt.setRelaImgUrl(HttpUrlConfig.photoDir + pObj.
															getString("picaddress"));
												}
												
											}else {// 商家
												
												pbt.setType(1);// type=1表示商家  type=2表示商品
												
												pbt.setRelaId(pbtObj.getInt("businessid"));
												
												String businessPicRelaStr = pbtObj.getString("businessPicRela");
												if( !TextUtils.isEmpty(businessPicRelaStr) && !"null".equals(businessPicRelaStr) ) {
													JSONObject bObj = pbtObj.getJSONObject("businessPicRela");
													pbt.setRelaImgUrl(HttpUrlConfig.photoDir + bObj.
															getString("picaddress"));
												}
												
											}
											
											pbtList.add(pbt);
										}
									}
									bt.setRelaList(pbtList);
									// Appended after existing entries, so a load-more extends the
									// list while a refresh, cleared earlier, replaces it.
									channelLists.add(bt);
								}
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(5);
							}
						}
					} catch (JSONException e) {
						// A missing key or a wrong type in any row stops parsing. Rows added
						// before it stay in channelLists and are shown with the error toast.
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
					
				};
				public void onFailure(int statusCode, Throwable error, String content) {
					// Network failure leaves page and the list unchanged, including on refresh,
					// since clearing happens only in onSuccess.
					handler.sendEmptyMessage(0);
				};
				public void onFinish() {};
			});
		} catch (JSONException e2) {
			// Reached only if building the request object fails, and then no request is sent.
			e2.printStackTrace();
		}	
	}
}
