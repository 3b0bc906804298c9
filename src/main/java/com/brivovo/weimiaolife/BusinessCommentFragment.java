/*
 * Loads a paged list of dynamic entries into a pull-to-refresh list and opens a business or
 * product page when an entry is tapped. Each request posts page and pagesize as JSON. The response
 * callback parses rows into list, which the adapter shares, then signals handler so that adapter
 * updates and toasts happen there. Refresh (type 1) reloads page 1 and replaces the list, while
 * load-more (type 2) appends the current page. The page and type fields are shared between the
 * listeners and the asynchronous callback.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.adapter.BusinessCommentListAdapter;
import com.brivovo.weimiaolife.bean.Dynamic;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：商家评论列表  
 */
public class BusinessCommentFragment extends Fragment {
	private Bundle b; 
	private BusinessCommentListAdapter myAdapter;      
	private AbPullListView business_comment_listview;   
	private ArrayList<Dynamic> list=new ArrayList<Dynamic>(); 
	private TextView business_comment_list_add;
	private Handler handler;   
	/**
	 * The next page load-more will request; it starts at 1 and advances only when a page returns
	 * rows.
	 */
	int page = 1;
	int pagesize=10;
	/**
	 * Set by the listener just before each request and read when the response arrives: 1 replaces
	 * the list and 2 appends to it.
	 */
	int type=2;   //默认是加载更多 
	
	
	@Override   
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.business_comment_list_fragment, null);  
		// The first load starts before handler and the adapter are assigned below; only the
		// response callback uses them, so they must be set before it runs. It runs as type 2, so a
		// non-empty first page moves page to 2.
		initData(); 
		// Message 0 reports an error, 1 new rows and 5 an empty page; every message also ends both
		// the refresh and load-more indicators.
		handler=new Handler(new Handler.Callback(){  
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0){
					Toast.makeText(view.getContext(), "动态数据加载异常，请重新加载！", Toast.LENGTH_SHORT).show();
				}else if(msg.what==1){
					myAdapter.notifyDataSetChanged(); 
				}else if(msg.what==5){
					myAdapter.notifyDataSetChanged(); 
					Toast.makeText(view.getContext(), "已是最新数据", Toast.LENGTH_SHORT).show();
				}
				business_comment_listview.stopRefresh();
				business_comment_listview.stopLoadMore();
				return true;
		}});
		business_comment_listview=(AbPullListView) view.findViewById(R.id.business_comment_listview);
		myAdapter=new BusinessCommentListAdapter(getActivity(), list);  
		business_comment_listview.setAdapter(myAdapter);  
		business_comment_listview.setPullRefreshEnable(true);
		business_comment_listview.setPullLoadEnable(true);
		//设置进度条进度条样式
		business_comment_listview.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular)); 
		business_comment_listview.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text=(TextView) view.findViewById(R.id.business_comment_list_empty_text); 
		business_comment_listview.setEmptyView(list_empty_text);  
		business_comment_listview.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				 type=1;     
				 // Refresh always asks for page 1; the response resets page to 2 so the next
				 // load-more continues after it.
				 getDateList(1, pagesize);   
			}
			@Override
			public void onLoadMore() { 
				 type=2;  
				 getDateList(page, pagesize);   
			}  
		});
		business_comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Positions count the pull-refresh header row, so position 1 maps to list index 0.
				Dynamic d=list.get(position-1);
				// A business id takes precedence over a product id; an entry with neither opens
				// nothing.
				if(d.getBusinessid()>0){
					Intent intent = new Intent(getActivity(), BusinessInfoActivity.class); 
					intent.putExtra("b_id", d.getBusinessid());  
					startActivity(intent);
				}else if(d.getProductid()>0){
					Intent intent = new Intent(getActivity(), ProductsInfoActivity.class); 
					intent.putExtra("p_id", d.getProductid());  
					startActivity(intent);
				}
			}  
		});
		return view;
	}  

	private void initData(){   
		getDateList(page, pagesize);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void setBundle(Bundle b){
		this.b = b;
	}

	private void getDateList(int mypage,int mypagesize){  
		JSONObject jsonObject = new JSONObject();   
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize); 
		} catch (JSONException e) { 
			e.printStackTrace(); 
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");   
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		YzyHttpClient.post(getActivity(), HttpUrlConfig.queryDynamicList, entity,
				new AsyncHttpResponseHandler() {
					@Override  
					public void onSuccess(int statecode, String content) {
						try {
							if (statecode == HttpStatus.SC_OK) {
								// On refresh the list is cleared as soon as a 200 arrives, before
								// the body is parsed, so a parse error leaves it empty.
								if(type==1){ 
									list.clear();
									page = 2;
								} 
								JSONObject object = new JSONObject(content);
								JSONArray lists = object.getJSONArray("rows");
								// Trace: if load-more fetches page 2 and it returns rows, page
								// becomes 3; on refresh page stays at the 2 set above. An empty
								// rows array leaves page unchanged and sends 5.
								if (lists.length() > 0) {  
									if(type==2)
									   page++; 
									for (int i = 0; i < lists.length(); i++) {
										JSONObject jb = (JSONObject) lists.get(i);
										Dynamic d = new Dynamic();
										// Each id may be a JSON null, which getString returns as
										// the text "null"; the id is set only when the text is
										// non-empty and not "null". A missing key throws, and the
										// whole response is then reported as an error.
										String businessidStr = jb.getString("businessid");
										if(!TextUtils.isEmpty(businessidStr)&&!"null".equals(businessidStr))
										d.setBusinessid(jb.getInt("businessid"));  
										String productidStr = jb.getString("productid");
										if(!TextUtils.isEmpty(productidStr)&&!"null".equals(productidStr))
										d.setProductid(jb.getInt("productid"));
										d.setContent(jb.getString("content"));
										d.setCreatetime(jb.getLong("createtime"));
										d.setCreatetimeStr(jb.getString("createtimeStr"));   
										d.setDynamicid(jb.getInt("dynamicid")); 
										// Every entry gets the same fixed name.
										d.setName("动态名");
										list.add(d);  
									}
									handler.sendEmptyMessage(1);
								}else{
									handler.sendEmptyMessage(5); 
								}
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(0); 
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable error) {
						handler.sendEmptyMessage(0); 
					} 
					@Override
					public void onFinish() {
					}
				});
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, no request is made, so message 0 is what ends the indicators.
			handler.sendEmptyMessage(0); 
			e.printStackTrace(); 
		}
	}
}
