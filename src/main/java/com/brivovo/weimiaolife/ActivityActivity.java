/*
 * Fetches packages from the server page by page and shows them in a pull-to-refresh list.
 * Pull-to-refresh asks for page 1 and replaces the list, while load-more asks for the stored page
 * and appends to it. The response callback changes the shared list and page fields, then posts a
 * code to the handler. The handler shows a toast or refreshes the adapter, then stops both loading
 * indicators. Tapping a row opens ActivityInfo with that item's product id.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.adapter.ActivityAdapter;
import com.brivovo.weimiaolife.bean.ActivityBean;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.http.YzyHttpClient;
import com.brivovo.zmyl.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityActivity extends BaseActivity {
	private AbPullListView mGridView = null;
	private ActivityAdapter myAdapter;
	private Handler handler;
	private ArrayList<ActivityBean> list = new ArrayList<ActivityBean>();
	/**
	 * The next page for load-more to request. A successful refresh sets it to 2, and each
	 * non-empty load-more adds 1. For example, a refresh loads page 1 and sets it to 2, a
	 * load-more fetches page 2 and sets it to 3, and an empty reply leaves it unchanged.
	 */
	private int page = 1;
	private int pagesize = 10;
	private int type = 1;// 1=刷新，2=加载更多
	/**
	 * The server's "msg" text, shown by handler code 0. Network or parse failures show whatever
	 * value it last held.
	 */
	private String info = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);

		// Codes: 0 shows the info toast, 1 refreshes the adapter, and 5 shows a "no newer data"
		// toast. An empty reply sends 5 and then 1.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(ActivityActivity.this, info,
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					myAdapter.notifyDataSetChanged();
				} else if (msg.what == 5) {
					Toast.makeText(ActivityActivity.this, "已是最新数据",
							Toast.LENGTH_SHORT).show();
				}
				// Whatever the code, both indicators are stopped, because the request may have
				// come from either gesture.
				mGridView.stopLoadMore();
				mGridView.stopRefresh();
				return false;
			}
		});

		initUI();
		initData();
	}

	private void initData() {
		// 第一次打开界面，显示第一页数据
		showTaocanPage(1);
	}

	private void showTaocanPage(final int mypage) {
		// How the reply is merged is fixed when the request is sent.
		final int myType = type;

		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put("page", mypage);
			paramsObj.put("pagesize", pagesize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		byte[] bytes = null;
		try {
			// The request body is the UTF-8 JSON object holding page and pagesize.
			bytes = paramsObj.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		YzyHttpClient.post(this, HttpUrlConfig.showTaocanPage, entity,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								// 主界面提示
								info = obj.getString("msg");

								String message = obj.getString("message");
								// 获取数据失败
								if (!"query_success".equals(message)) {
									handler.sendEmptyMessage(0);
								} else {
									Gson gson = new Gson();

									// A refresh clears the old rows and resets page to 2 before
									// adding page 1, even when the new page is empty.
									if (myType == 1) {
										list.clear();
										page = 2;
									}

									JSONArray lists = obj
											.getJSONArray("taocanList");
									if (lists.length() <= 0) {// 已是最新数据
										handler.sendEmptyMessage(5);
									} else {
										// Load-more only moves page forward when items arrive, so
										// an empty reply asks for the same page next time.
										if (myType == 2) {
											page++;
										}
										for (int i = 0; i < lists.length(); i++) {
											// Gson turns each array element's JSON string into an
											// ActivityBean.
											ActivityBean ac = gson.fromJson(
													lists.getString(i),
													ActivityBean.class);
											list.add(ac);
										}
									}
									// 返回数据成功
									handler.sendEmptyMessage(1);
								}
							} catch (JSONException e) {
								// Also covers missing keys such as "taocanList". The toast then
								// shows the last info value.
								handler.sendEmptyMessage(0);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void initUI() {
		mGridView = (AbPullListView) findViewById(R.id.mGridView);
		// 设置进度条的样式
		mGridView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mGridView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		myAdapter = new ActivityAdapter(this, list);
		mGridView.setAdapter(myAdapter);
		mGridView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// The listener sets type before each request, and showTaocanPage reads it when the
				// request is sent.
				type = 1;
				showTaocanPage(1);
			}

			@Override
			public void onLoadMore() {
				type = 2;
				showTaocanPage(page);
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one: position 0 maps to no list item, and position n
				// maps to list index n - 1.
				if (position > 0) {
					Intent intent = new Intent(ActivityActivity.this,
							ActivityInfo.class);
					intent.putExtra("p_id", list.get(position - 1)
							.getProductid());
					startActivity(intent);
				}
			}
		});
	}
}
