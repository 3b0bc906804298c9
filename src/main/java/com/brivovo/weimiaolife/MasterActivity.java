/*
 * Shows a server-side paged list of records in a pull-to-refresh list and opens MasterInfo for the
 * tapped row. getData posts a JSON body holding the page number and page size. It turns each
 * returned element into a MasterBean, adds its discussion total and linked businesses, and writes
 * the result into the list that the adapter displays. The network callback passes results to a
 * Handler built in onCreate, which shows toasts, refreshes the adapter and stops the pull
 * indicators. The type field, set by the pull listener, decides whether a response replaces the
 * list or is appended to it.
 */
package com.brivovo.weimiaolife;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.adapter.MasterListAdapter;
import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.bean.MasterBean;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterActivity extends BaseActivity{
	/**
	 * MasterListAdapter receives this same instance, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<MasterBean> list=new ArrayList<MasterBean>();
	
	// 列表相关
	private Handler handler;
	private MasterListAdapter myAdapter;
	/**
	 * This is the next page to request on load-more. A refresh sets it to 2, and each non-empty
	 * load-more adds one: after a refresh, load-more asks for page 2 and page then becomes 3.
	 */
	private int page=1;
	private int pagesize=10;
	private AbPullListView ijk_list_listview;
	private ImageView comment_list_back;
	
	// 加载框
	int type=1;     //1:刷新 2：加载更多
	private ProgressDialog pd = null;
	private String info="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymaster);

		// Message codes: 0 shows the server text held in info, 1 redraws the list, and 5 says
		// there is no newer data. Every code ends both the refresh and the load-more animations.
		handler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0){
					Toast.makeText(MasterActivity.this, info,Toast.LENGTH_SHORT).show();
				}else if(msg.what==1){
					myAdapter.notifyDataSetChanged();
				}else if(msg.what==5){
					Toast.makeText(MasterActivity.this, "已是最新数据",Toast.LENGTH_SHORT).show();
				}
				ijk_list_listview.stopRefresh();
				ijk_list_listview.stopLoadMore();
				return true;
			}
		});
		
		initUI();
		initData();
	}
	
	private void initData() {
		getData(1);
	}
	
	/**
	 * mypage is sent as given. The response is read using the type value current when it arrives,
	 * so callers set type before calling.
	 */
	private void getData(int mypage){
			JSONObject paramsObj=new JSONObject();
			try {
				paramsObj.put("page", mypage);
				paramsObj.put("pagesize", pagesize);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			byte[] bytes = null;
			try {
				bytes = paramsObj.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.showLydrPage, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					if(statusCode==200){
						try {
							JSONObject obj=new JSONObject(content);
							// The message is read before the success check, so a later code-0
							// toast shows the server's own text for a non-success reply.
							info=obj.getString("msg");
							if("query_success".equals(obj.getString("message"))){
								Gson gson = new Gson();
								// A refresh drops the old rows and sets page to 2 even when no
								// rows come back.
								if(type==1){
									list.clear();
									page=2;
								}
								JSONArray lists=obj.getJSONArray("lydrList");
								// An empty array sends code 5 here and then also code 1 below.
								if(lists.length()<=0){
									handler.sendEmptyMessage(5);
								}else{
									if(type==2){
										page+=1;
									}
									for (int i = 0; i < lists.length(); i++) {
										// Gson fills the bean from the raw element text. The
										// nested discuss and lydrRela objects are then read by
										// hand.
										MasterBean mb = gson.fromJson(lists.getString(i), MasterBean.class);
										JSONObject dataObj=lists.getJSONObject(i);
										if(dataObj.has("discuss")){
											JSONObject disObj=dataObj.getJSONObject("discuss");
											mb.setDiscussNum(disObj.getString("total"));
										}
										if(dataObj.has("lydrRela")){
											JSONObject lydrRelaObj=dataObj.getJSONObject("lydrRela");
											JSONArray bList=lydrRelaObj.getJSONArray("rows");
											ArrayList<Businesses> myBList=new ArrayList<Businesses>();
											for (int j = 0; j < bList.length(); j++) {
												JSONObject bObj=bList.getJSONObject(j);
												// Rows without a business object are skipped. The
												// bean gets a business list only once a row
												// qualifies, and the same list instance is set again
												// as more rows are added.
												if(bObj.has("business")){
													JSONObject businessObj=bObj.getJSONObject("business");
													Businesses b=new Businesses();
													b.setB_id(businessObj.getInt("businessid"));
													b.setB_name(businessObj.getString("title"));
													myBList.add(b);
													mb.setBusinessList(myBList);
												}
											}
										}
										list.add(mb);
									}
								}
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(0);
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error,	String content) {
					super.onFailure(statusCode, error, content);
					handler.sendEmptyMessage(0);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					if (pd != null) {pd.dismiss();	}
				}

			});
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	private void initUI() {
		comment_list_back = (ImageView) findViewById(R.id.comment_list_back);
		comment_list_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		ijk_list_listview=(AbPullListView) findViewById(R.id.ijk_list_listview);
		myAdapter=new MasterListAdapter(this, list);
		ijk_list_listview.setAdapter(myAdapter);			
		ijk_list_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		ijk_list_listview.setPullRefreshEnable(true);
        ijk_list_listview.setPullLoadEnable(true);
        // 刷新的进度条
        ijk_list_listview.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));        
        // 加载更多的进度条
        ijk_list_listview.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));	
		
        // 无数据显示
        TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
        ijk_list_listview.setEmptyView(list_empty_text);
        
		ijk_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the pull list's header row, so data row i sits at position i+1.
				if(position>0){
					Intent intent=new Intent(MasterActivity.this,MasterInfo.class);
					intent.putExtra("masterBean", list.get(position-1));
					startActivity(intent);
				}
			}
		});
		
		ijk_list_listview.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				type=1;
				getData(1);
			}
			@Override
			public void onLoadMore() {
				// Load-more asks for the stored page. If the response is empty, page is unchanged,
				// so the next pull asks for the same page again.
				type=2;
				getData(page);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
