/*
 * Shows a paged, pull-to-refresh list of products, optionally limited to one merchant, and opens a
 * product's detail screen on tap. getPList posts a JSON page request, and its reply handler parses
 * the rows into Products and merges them into the list shared with the adapter. It then signals
 * the Handler, which redraws the list and stops the pull indicators. The fields type and page
 * carry state between calls. onRefresh sets type 1 and asks for page 1, which replaces the list.
 * onLoadMore sets type 2 and asks for the current page, which appends the rows and advances the
 * page.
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
import com.brivovo.weimiaolife.adapter.RecommentdListviewAdapter;
import com.brivovo.weimiaolife.bean.ProductPics;
import com.brivovo.weimiaolife.bean.Products;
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
 * 商品列表
 */
public class ProductsListActivity extends BaseActivity {

	private RecommentdListviewAdapter myAdapter;
	private ImageView products_list_back;
	private AbPullListView products_list_listview;
	/**
	 * The adapter holds this same list object, so rows added or cleared here show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Products> list = new ArrayList<Products>();
	private Handler handler;
	/**
	 * Next page that load-more asks for. It starts at 1, and the first non-empty type-2 reply
	 * moves it to 2. Each later non-empty append adds 1, and a refresh reply sets it back to 2.
	 */
	private int page = 1;
	private int pagesize = 10;
	/**
	 * 1 means refresh (replace the list) and 2 means append. It starts at 2 so the first load
	 * appends.
	 */
	int type = 2;
	/**
	 * Read from the b_id extra. The default 0, used when the extra is absent, sends no merchant
	 * filter.
	 */
	private int b_id = 0;// 商家id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_list);
		b_id = getIntent().getIntExtra("b_id", 0);
		// Built in onCreate, so handleMessage runs on the UI thread, where the adapter and list
		// view may be touched.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// 0 means a load error, 1 means rows were appended, 5 means the reply had no rows. All
				// three redraw the list, which a refresh may have cleared.
				int msgId = msg.what;
				if (msgId == 0) {
					myAdapter.notifyDataSetChanged();
					Toast.makeText(ProductsListActivity.this, "数据加载异常！", Toast.LENGTH_SHORT).show();
				} else if (msgId == 1) {
					myAdapter.notifyDataSetChanged();
				}else if (msgId==5) {
					myAdapter.notifyDataSetChanged();
					Toast.makeText(ProductsListActivity.this, "已是最新数据", Toast.LENGTH_SHORT).show();
				}
				// Runs for every message, so the pull indicator ends whichever of refresh or
				// load-more started the request.
				products_list_listview.stopRefresh();
				products_list_listview.stopLoadMore();
				return false;
			}
		});
		// initUI builds the adapter that the Handler notifies, so it runs before the first request
		// is sent.
		initUI();
		initData();
	}

	private void initData() {
		// The first load asks for page 1 with type still 2, so the rows are appended and page
		// moves to 2.
		getPList(page, pagesize);
	}

	private void initUI() {
		products_list_back = (ImageView) findViewById(R.id.products_list_back);
		products_list_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		products_list_listview = (AbPullListView) findViewById(R.id.products_list_listview);
		myAdapter = new RecommentdListviewAdapter(this, list);
		products_list_listview.setAdapter(myAdapter);
		products_list_listview.setPullRefreshEnable(true);
		products_list_listview.setPullLoadEnable(true);
		// 设置进度条的样式
		products_list_listview.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		products_list_listview.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text = (TextView) findViewById(R.id.products_list_empty_text);
		// The empty text shows while the list has no rows, for example after a refresh whose reply
		// had none.
		products_list_listview.setEmptyView(list_empty_text);
		products_list_listview.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				type = 1;
				// Always asks for page 1. The page field itself is reset in the reply, not here.
				getPList(1, pagesize);
			}

			@Override
			public void onLoadMore() {
				type = 2;
				getPList(page, pagesize);
			}
		});
		products_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ProductsListActivity.this, ProductsInfoActivity.class);
				// The click position counts the pull list's header as row 0, so position-1 is the
				// index into list.
				intent.putExtra("p_id", list.get(position-1).getP_id());
				intent.putExtra("p_imgurl", list.get(position-1).getP_imgurl());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 获取商品列表
	 * 
	 * @param mypage
	 * @param mypagesize
	 */
	@SuppressWarnings("deprecation")
	private void getPList(int mypage, int mypagesize) {
		// How the reply is merged is fixed when the request is sent.
		final int myType = type;
		// The body is {page, pagesize[, businessid]}, encoded as UTF-8 and posted as raw bytes.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			// businessid is sent only for a positive id.
			if (b_id > 0)
				jsonObject.put("businessid", b_id);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(ProductsListActivity.this, HttpUrlConfig.queryProductsList, entity, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statecode, String content) {
					try {
						// Other status codes fall through without sending any message.
						if (statecode == 200) {
							if (myType == 1) {
								// A refresh drops the old rows only when its reply arrives, so
								// they stay visible while loading. page becomes 2 because page 1
								// is what came back.
								list.clear();
								page = 2;
							}
							JSONObject js = new JSONObject(content);
							JSONArray lists = js.getJSONArray("rows");
							if (lists.length() > 0) {
								// Only appends advance the page. Example: page 3 and a load-more
								// reply with 10 rows gives page 4. An empty reply leaves page at
								// 3, so the same page is asked for again next time.
								if (myType == 2)
									page += 1;
								for (int i = 0; i < lists.length(); i++) {
									JSONObject jb = lists.getJSONObject(i);
									Products p = new Products();
									p.setCreatetime(jb.getLong("createtime"));
									p.setCreatetimeStr(jb.getString("createtimeStr"));
									p.setEndtime(jb.getString("endtime"));
									p.setEndtimeStr(jb.getString("endtimeStr"));
									// getString turns a JSON null into the text "null", so each of
									// these count fields maps null to 0. An empty string leaves
									// the Products value unset.
									if (!TextUtils.isEmpty(jb.getString("getcount"))) {
										if (!"null".equals(jb.getString("getcount"))) {
											p.setGetcount(jb.getInt("getcount"));
										} else {
											p.setGetcount(0);
										}
									}
									if (!TextUtils.isEmpty(jb.getString("getfencount"))) {
										if (!"null".equals(jb.getString("getfencount"))) {
											p.setGetfencount(jb.getInt("getfencount"));
										} else {
											p.setGetfencount(0);
										}
									}
									if (!TextUtils.isEmpty(jb.getString("isgetbi"))) {
										if (!"null".equals(jb.getString("isgetbi"))) {
											p.setIsgetbi(jb.getInt("isgetbi"));
										} else {
											p.setIsgetbi(0);
										}
									}
									if (!TextUtils.isEmpty(jb.getString("isgetfen"))) {
										if (!"null".equals(jb.getString("isgetfen"))) {
											p.setIsgetfen(jb.getInt("isgetfen"));
										} else {
											p.setIsgetfen(0);
										}
									}
									if (!TextUtils.isEmpty(jb.getString("isusebi"))) {
										if (!"null".equals(jb.getString("isusebi"))) {
											p.setIsusebi(jb.getInt("isusebi"));
										} else {
											p.setIsusebi(0);
										}
									}
									p.setP_all_price(jb.getDouble("price"));
									p.setP_price(jb.getDouble("promotionprice"));
									p.setP_id(jb.getInt("productid"));
									String productPicRelaStr = jb.getString("productPicRela");
									// The cover image prefers picaddress_cp and falls back to
									// picaddress. Either one is prefixed with photoDir.
									if (!TextUtils.isEmpty(productPicRelaStr) && !"null".equals(productPicRelaStr)) {
										JSONObject productPicRelaObj = jb.getJSONObject("productPicRela");
										if (EmptyUtil.IsNotEmpty(productPicRelaObj.getString("picaddress_cp"))) {
											p.setP_imgurl(HttpUrlConfig.photoDir + productPicRelaObj.getString("picaddress_cp"));
										} else {
											p.setP_imgurl(HttpUrlConfig.photoDir + productPicRelaObj.getString("picaddress"));
										}
									}
									// Each image in productPicRelaList gets the photoDir prefix. A
									// missing field here or anywhere in the row throws
									// JSONException. Parsing then stops at that row and message 0
									// is sent, but rows already added and the page change are
									// kept.
									ArrayList<ProductPics> pics = new ArrayList<ProductPics>();
									JSONArray picsList = jb.getJSONArray("productPicRelaList");
									for (int j = 0; j < picsList.length(); j++) {
										JSONObject pObj = picsList.getJSONObject(j);
										ProductPics bp = new ProductPics();
										bp.setCreatetime(pObj.getLong("createtime"));
										bp.setCreatetimeStr(pObj.getString("createtimeStr"));
										bp.setIstop(pObj.getInt("istop"));
										bp.setPicaddress(HttpUrlConfig.photoDir + pObj.getString("picaddress"));
										bp.setPicdesc(pObj.getString("picdesc"));
										bp.setProductid(pObj.getInt("productid"));
										bp.setRelaid(pObj.getInt("relaid"));
										pics.add(bp);
									}
									p.setPics(pics);
									p.setP_info(jb.getString("productdesc"));
									p.setP_name(jb.getString("productname"));
									p.setP_sales(0);
									p.setProductflag(jb.getInt("productflag"));
									p.setRulesdesc(jb.getString("rulesdesc"));
									p.setStarttime(jb.getString("starttime"));
									p.setStarttimeStr(jb.getString("starttimeStr"));
									// usecount is set only when the text is neither empty nor
									// "null".
									String usercountStr = jb.getString("usecount");
									if (!TextUtils.isEmpty(usercountStr) && !"null".equals(usercountStr)) {
										p.setUsecount(jb.getInt("usecount"));
									}
									list.add(p);
								}
								handler.sendEmptyMessage(1);
							}else {
								handler.sendEmptyMessage(5);
							}
						}
					} catch (JSONException e) {
						// Any missing or mistyped field in the reply ends up here.
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable throwable) {
					// Network or server failure is reported the same way as a parse error.
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onFinish() {
				}
			});
		} catch (UnsupportedEncodingException e1) {
			// If encoding the body fails, no request is sent, and the indicators are still stopped
			// through message 0.
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}

}
