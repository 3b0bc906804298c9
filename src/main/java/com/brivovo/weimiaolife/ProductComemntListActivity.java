/*
 * Android activity that shows a paged, pull-to-refresh list of comments, either for a product or,
 * when discusstype is not 1, for an lydrid id read from the intent. Each request posts a JSON body
 * with the id, page, pagesize and discusstype, and the response callback parses the rows into the
 * shared comments list and moves the page counter. The callback then sends a code to the Handler,
 * which refreshes the adapter or shows a toast and stops the list's refresh and load-more
 * indicators. The Handler is built before initData sends the first request, because every response
 * path sends a message to it.
 */
package com.brivovo.weimiaolife;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.adapter.ProductCommentAdapter;
import com.brivovo.weimiaolife.bean.ProductComment;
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

/**
 * ClassName:ProductComemntListActivity
 * 
 * @Description: 评论列表
 */
public class ProductComemntListActivity extends BaseActivity {

	private AbPullListView commentList;
	private ImageView comment_list_back;

	private ArrayList<ProductComment> comments = new ArrayList<ProductComment>();
	private ProductCommentAdapter adapter;
	/**
	 * Next page that load-more asks for. It starts at 1 and rises by one after each non-empty
	 * load-more response.
	 */
	int page = 1;
	int pagesize = 10;

	Handler handler;

	/**
	 * The value is read when a response arrives, not when the request was sent. Because it starts
	 * at 2, the first load counts as load-more, so a non-empty first page moves page from 1 to 2.
	 */
	int type = 2; // 1 刷新 2--加载更多
	private int discusstype = 1; // 1--商品评论，2--分类被发现个人评论
	private int productid;// 产品id
	private int lydrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_comment);

		discusstype = getIntent().getIntExtra("discusstype", 1);
		if (discusstype == 1) {
			productid = getIntent().getIntExtra("productid", 0);
		} else {
			lydrid = getIntent().getIntExtra("lydrid", 0);
		}

		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					adapter.notifyDataSetChanged();
				} else if (msg.what == 0) {
					Toast.makeText(getBaseContext(), "评论数据加载失败！",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {
					adapter.notifyDataSetChanged();
					Toast.makeText(getBaseContext(), "已是最新数据",
							Toast.LENGTH_SHORT).show();
				}
				// Runs for every message code, so whichever indicator is active stops on success,
				// on an empty page and on failure.
				commentList.stopRefresh();
				commentList.stopLoadMore();
				return true;
			}
		});
		initData();
		initUi();
	}

	private void initData() {
		getProductsComments(page, pagesize);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initUi() {
		comment_list_back = (ImageView) findViewById(R.id.comment_list_back);
		comment_list_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		commentList = (AbPullListView) findViewById(R.id.comment_list);
		// The adapter holds the same comments list that the response callback changes, so
		// notifyDataSetChanged is enough to show new rows.
		adapter = new ProductCommentAdapter(this, comments, 2);
		commentList.setAdapter(adapter);
		commentList.setPullRefreshEnable(true);
		commentList.setPullLoadEnable(true);
		commentList.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		commentList.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text = (TextView) findViewById(R.id.comment_empty_text);
		commentList.setEmptyView(list_empty_text);

		commentList.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				type = 1;
				 // Refresh always asks for page 1. A successful response then clears the list and
				 // sets page to 2, so the next load-more asks for page 2.
				 getProductsComments(1,pagesize);
			}

			@Override
			public void onLoadMore() {
				type = 2;
				getProductsComments(page, pagesize);
			}
		});
	}

	/**
	 * Builds the request from the arguments and the id that matches discusstype. The JSON is sent
	 * as UTF-8 bytes to queryProductDiscussList, and the outcome is reported to the Handler as
	 * code 1, 0 or 5.
	 */
	private void getProductsComments(final int mypage, final int mypagesize) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (discusstype == 1) {
				jsonObject.put("productid", productid);
			} else {
				jsonObject.put("lydrid", lydrid);
			}
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			jsonObject.put("discusstype", discusstype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			byte[] contents = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(contents);

			String str = HttpUrlConfig.queryProductDiscussList;
			YzyHttpClient.post(ProductComemntListActivity.this, str, entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, String content) {
							try {
								if (arg0 == 200) {
									if (type == 1) {
										// Clearing happens only on status 200 and before parsing,
										// so a parse failure after this leaves the list empty.
										comments.clear();
										page = 2;
									}
									JSONObject JsonObj = new JSONObject(content);
									JSONArray list = JsonObj
											.getJSONArray("rows");
									if (list.length() < 0
											|| list.length() == 0) {
										// An empty page sends code 5, and code 1 is still sent
										// after the loop. For load-more, page is not advanced, so
										// the next attempt asks for the same page again.
										handler.sendEmptyMessage(5);
									} else {
										if (type == 2) {
											page += 1;
										}
									}

									for (int i = 0; i < list.length(); i++) {
										JSONObject jb = list.getJSONObject(i);
										ProductComment comment = new ProductComment();
										// productid is set only when its string is non-empty. The
										// other fields are read with getString or getInt, so a
										// missing key throws and the whole page is reported as
										// code 0, keeping any rows already added.
										if (EmptyUtil.IsNotEmpty(jb
												.getString("productid"))) {
											comment.setProductid(jb
													.getInt("productid"));
										}
										comment.setUserid(jb
												.getInt("clientid"));
										comment.setDiscussid(jb
												.getInt("discussid"));
										comment.setUsername(jb
												.getString("clientname"));
										comment.setContent(jb
												.getString("content"));
										comment.setTimeStr(jb
												.getString("createtimeStr"));
										if (!TextUtils.isEmpty(jb
												.getString("starlevel"))
												&& !"null".equals(jb
														.getString("starlevel"))) {// 星星级别
											comment.setStarlevel(jb
													.getDouble("starlevel"));
										}
										// If discussflag is empty or the text "null", hidename
										// keeps the bean's default. A value of 1 shows the name,
										// and any other number hides it.
										if (!TextUtils.isEmpty(jb
												.getString("discussflag"))
												&& !"null".equals(jb
														.getString("discussflag"))) {
											if (jb.getInt("discussflag") == 1) {// 可以看到评论人名称
												comment.setHidename(false);
											} else if (jb.getInt("discussflag") == 2) {// 看不到评论人名称
												comment.setHidename(true);
											} else {
												comment.setHidename(true);
											}
										}
										comments.add(comment);
									}
									handler.sendEmptyMessage(1);
								}
							} catch (JSONException e) {
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable arg0) {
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
}
