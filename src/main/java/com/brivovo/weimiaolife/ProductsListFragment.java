/*
 * Shows a pull-to-refresh product list in one of three modes, chosen by the "flag" value in the
 * bundle passed to setBundle: a search via queryProductsByTypeList (flag 1), the user's list from
 * queryCollectionList (flag 2), or a filtered and sorted product query (flag 3). Each mode posts a
 * UTF-8 JSON body, turns the reply's "rows" into Products objects, and adds them to its own list,
 * which backs the adapter. The shared fields type and page drive paging: type 1 replaces the list
 * and resets page to 2, and type 2 appends rows and advances page when any rows come back. Replies
 * report to the handler by message code, and the handler redraws the list and stops the pull
 * indicators. Tapping a row opens ProductsInfoActivity with that product's id and image URL.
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
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.adapter.RecommentdListviewAdapter;
import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.bean.ProductPics;
import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.http.CacheUtil;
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

public class ProductsListFragment extends Fragment {

	/**
	 * Holds the arguments from setBundle. onCreateView reads flag, searchname and typeid from it,
	 * so setBundle has to run before the view is created or b is null there.
	 */
	private Bundle b;
	/**
	 * Backs the adapter when flag is 2. Only getDateList fills it.
	 */
	public ArrayList<Products> list = new ArrayList<Products>();
	/**
	 * Backs the adapter when flag is 1. Only getSearchProductsList fills it.
	 */
	public ArrayList<Products> list1 = new ArrayList<Products>();
	/**
	 * Backs the adapter when flag is 3. getProductsList and getProductsList02 both fill it.
	 */
	public ArrayList<Products> list2 = new ArrayList<Products>();
	private Businesses business;
	private AbPullListView business_comment_listview;
	private RecommentdListviewAdapter myAdapter;
	/**
	 * A Handler built with no Looper is bound to the thread that creates the fragment. Network
	 * callbacks post a code here and do not redraw the view themselves.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A reply that comes before the list view exists is kept in the list the view shows
			// once it is made.
			if (business_comment_listview == null) {
				return true;
			}
			// Message 0 redraws the list and shows a load error. Message 1 redraws the list. Message 5 redraws and
			// tells the user nothing newer came back. Every message, including unknown codes,
			// then stops both pull indicators, so a request has to post a message for the
			// spinner to stop.
			if (msg.what == 0) {
				myAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "商品数据加载异常，请重新加载！",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				myAdapter.notifyDataSetChanged();
			} else if (msg.what == 5) {
				myAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "已是最新数据", Toast.LENGTH_SHORT)
						.show();
			}

			business_comment_listview.stopRefresh();
			business_comment_listview.stopLoadMore();
			return true;
		}
	});
	/**
	 * Sets how type1Id is sent. With 1 it goes out as areaid, and only when positive. With 2 it
	 * goes out as typeid1, even when it is 0.
	 */
	private int type1 = 1;
	private int type1Id = 0;
	/**
	 * Sent only when positive. It goes out as typeid2 when type1 is 2, and as typeid1 otherwise.
	 */
	private int type2Id = 0;
	/**
	 * Picks the sort flag in getProductsList. The default -1 matches no branch, so the request
	 * falls back to flag 2. These filter fields keep the values from the last getProductsList
	 * call, so pull actions repeat the same query.
	 */
	private int type3Id = -1;
	/**
	 * When positive, a search filters by typeid1 and the search name is not sent.
	 */
	public int typeid = 0;
	/**
	 * Selects the mode: 1, 2 or 3. Any other value leaves myAdapter null, and no request is ever
	 * sent.
	 */
	public int flag;
	public String currentSearchName;
	// 默认是上拉刷新
	int page = 1;
	int pagesize = 10;
	/**
	 * 1 means the next reply replaces the list and 2 means it appends. The reply callbacks read
	 * this field when the reply arrives, not when the request is sent.
	 */
	int type = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_comment_list_fragment,
				null);
		// These bundle values decide which list, request and filters the fragment uses for the
		// rest of its life.
		flag = b.getInt("flag");
		currentSearchName = b.getString("searchname");
		typeid = b.getInt("typeid");
		business_comment_listview = (AbPullListView) view
				.findViewById(R.id.business_comment_listview);

		// 使用自定义的Adapter
		if (flag == 1) {
			// The adapter wraps the same list object that the matching request method fills, so a
			// notifyDataSetChanged call is enough to show new rows.
			myAdapter = new RecommentdListviewAdapter(getActivity(), list1);
		} else if (flag == 2) {
			myAdapter = new RecommentdListviewAdapter(getActivity(), list);
		} else if (flag == 3) {
			myAdapter = new RecommentdListviewAdapter(getActivity(), list2);
		}

		business_comment_listview.setAdapter(myAdapter);
		// 使用默认效果
		business_comment_listview.setPullRefreshEnable(true);
		business_comment_listview.setPullLoadEnable(true);
		// 使用自定义的ProgressBar
		business_comment_listview.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		business_comment_listview.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		TextView list_empty_text = (TextView) view
				.findViewById(R.id.business_comment_list_empty_text);

		// This text is shown in place of the list whenever the adapter has no rows, for example
		// before the first reply or after a refresh that returns nothing.
		business_comment_listview.setEmptyView(list_empty_text);

		// Pulling down sets type 1 and always asks for page 1. Pulling up sets type 2 and asks for
		// the stored page, so the reply handlers know whether to clear or append.
		business_comment_listview.setAbOnListViewListener(new AbOnListViewListener() {
							@Override
							public void onRefresh() {
								type = 1;
								if (flag == 1) {
									getSearchProductsList(1, pagesize);
								} else if (flag == 2) {
									getDateList(1, pagesize);
								} else if (flag == 3) {
									// getProductsList assigns its first argument to type, so it is
									// given type to keep the value just set. The stored filter
									// fields are passed back so the same query repeats.
									getProductsList(type, 1, pagesize, type1,
											type1Id, type2Id, type3Id);
								}

							}

							@Override
							public void onLoadMore() {
								type = 2;
								if (flag == 1) {
									getSearchProductsList(page, pagesize);
								} else if (flag == 2) {
									getDateList(page, pagesize);
								} else if (flag == 3) {
									// For example, after a refresh page is 2, so this asks for
									// rows 11 to 20 when pagesize is 10.
									getProductsList(type, page, pagesize,
											type1, type1Id, type2Id, type3Id);
								}
							}
						});

		business_comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Every mode opens the same detail screen. Only the list the values are
						// read from differs.
						Intent intent = new Intent(getActivity(),
								ProductsInfoActivity.class);
						if (flag == 1) {
							// The position is shifted down by one because the pull list's header
							// counts as the first row. Item i of the list sits at position i + 1.
							intent.putExtra("p_id",
									list1.get(position - 1).getP_id());
							intent.putExtra("p_imgurl", list1.get(position - 1)
									.getP_imgurl());
						} else if (flag == 2) {
							intent.putExtra("p_id",
									list.get(position - 1).getP_id());
							intent.putExtra("p_imgurl",
									list.get(position - 1).getP_imgurl());
						} else if (flag == 3) {
							intent.putExtra("p_id",
									list2.get(position - 1).getP_id());
							intent.putExtra("p_imgurl",
									list2.get(position - 1).getP_imgurl());
						}
						startActivity(intent);
					}

				});
		// The first load runs only when CacheUtil.userid is positive. Otherwise the list stays
		// empty until a pull or a reflash call.
		if (CacheUtil.userid > 0) {
			initData();
		}
		return view;
	}

	/**
	 * Loads page 1 in the current mode. On first creation, type is still 2 for flags 1 and 2, so
	 * the reply appends to the empty list and moves page from 1 to 2, which is the same result a
	 * refresh gives. Flag 3 passes 1 and sets type itself.
	 */
	private void initData() {
		if (flag == 1) {
			getSearchProductsList(1, pagesize);
		} else if (flag == 2) {
			getDateList(1, pagesize);
		} else if (flag == 3) {
			getProductsList(1, 1, pagesize, type1, type1Id, type2Id, type3Id);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * This must be called before the fragment's view is created, because onCreateView reads from
	 * the bundle without a null check.
	 */
	public void setBundle(Bundle b) {
		this.b = b;
	}

	/**
	 * Lets outside code redo page 1 in the current mode, the same way a pull-down does. For flag 3
	 * it reuses the filters stored by the last getProductsList call.
	 */
	public void reflash() {
		type = 1;
		if (flag == 1) {
			getSearchProductsList(1, pagesize);
		} else if (flag == 2) {
			getDateList(1, pagesize);
		} else if (flag == 3) {
			getProductsList(1, 1, pagesize, type1, type1Id, type2Id, type3Id);
		}
	}

	/**
	 * Requests one page of queryCollectionList for CacheUtil.userid, with collectionflag 2. A
	 * JSONException while building the body is only logged, and the request is still sent with
	 * whatever keys were already put.
	 */
	private void getDateList(int mypage, int mypagesize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			jsonObject.put("collectionflag", 2);
			jsonObject.put("clientid", CacheUtil.userid);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			// If UTF-8 encoding is unavailable, no request is sent. Message 0 is posted instead so
			// the indicators stop.
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);

			YzyHttpClient.post(getActivity(), HttpUrlConfig.queryCollectionList,
					entity, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statecode, String response) {
							// Only a 200 reply is parsed. Any other status posts no message.
							if (statecode == 200) {
								Gson gson = new Gson();
								try {
									// The list is cleared before the body is parsed. A refresh
									// whose reply has no rows or fails to parse therefore leaves
									// the list empty.
									if (type == 1) {
										list.clear();
										page = 2;
									}
									JSONObject js = new JSONObject(response);
									JSONArray lists = js.getJSONArray("rows");
									// For example, on a load-more with page 3, a reply of 10 rows
									// moves page to 4. An empty reply leaves page at 3 and posts
									// message 5.
									if (lists.length() > 0) {
										if (type == 2) {
											page++;
										}
										for (int i = 0; i < lists.length(); i++) {
											JSONObject ojb = lists
													.getJSONObject(i);
											Products p = new Products();
											// Each row here wraps the product under "products".
											// The cover picture, further down, is read from the
											// row itself and not from this object.
											JSONObject jb = ojb
													.getJSONObject("products");
											Businesses b;
											if (jb.has("business")) {
												// The business object is mapped by Gson from the
												// string form of the nested JSON.
												b = gson.fromJson(
														jb.getString("business"),
														Businesses.class);
												p.setBusinesses(b);
											}

											// org.json's getString returns a JSON null as the text
											// "null", which is why that text is tested here and
											// below. Reading the value as text first and then
											// parsing it accepts both a number and numeric text.
											String producttypeStr = jb
													.getString("producttype");
											if (!TextUtils
													.isEmpty(producttypeStr)
													&& !"null"
															.equals(producttypeStr)) {
												p.setProducttype(Integer
														.parseInt(producttypeStr));
											}

											p.setCreatetime(jb
													.getLong("createtime"));
											p.setCreatetimeStr(jb
													.getString("createtimeStr"));
											p.setEndtime(jb.getString("endtime"));
											p.setEndtimeStr(jb
													.getString("endtimeStr"));

											// An empty value leaves the Products default, the text
											// "null" sets 0, and anything else is read with
											// getInt. A key that is missing altogether throws
											// JSONException, which ends parsing of the whole
											// reply.
											if (!TextUtils.isEmpty(jb
													.getString("getcount"))) {
												if (!"null".equals(jb
														.getString("getcount"))) {
													p.setGetcount(jb
															.getInt("getcount"));
												} else {
													p.setGetcount(0);
												}

											}
											if (!TextUtils.isEmpty(jb
													.getString("getfencount"))) {
												if (!"null"
														.equals(jb.getString("getfencount"))) {
													p.setGetfencount(jb.getInt("getfencount"));
												}else{
													p.setGetfencount(0);
												}
											}
											if (!TextUtils.isEmpty(jb
													.getString("isgetbi"))) {
												if (!"null".equals(jb.getString("isgetbi"))) {
													p.setIsgetbi(jb.getInt("isgetbi"));
												} else {
													p.setIsgetbi(0);
												}
											}
											if (!TextUtils.isEmpty(jb.getString("isgetfen"))) {
												if (!"null".equals(jb.getString("isgetfen"))) {
													p.setIsgetfen(jb

															.getInt("isgetfen"));
												} else {
													p.setIsgetfen(0);
												}
											}
											if (!TextUtils
													.isEmpty(jb.getString("isusebi"))) {
												if (!"null".equals(jb
														.getString("isusebi"))) {
													p.setIsusebi(jb

															.getInt("isusebi"));
												} else {
													p.setIsusebi(0);
												}

											}
											p.setP_all_price(jb
													.getDouble("price"));
											p.setP_price(jb
													.getDouble("promotionprice"));
											p.setP_id(jb.getInt("productid"));

											// Each entry of productPicRelaList becomes one
											// ProductPics. An empty array gives the product an
											// empty picture list.
											ArrayList<ProductPics> pics = new ArrayList<ProductPics>();

											JSONArray picsList = jb
													.getJSONArray("productPicRelaList");

											for (int j = 0; j < picsList
													.length(); j++) {
												JSONObject pObj = picsList
														.getJSONObject(j);
												ProductPics bp = new ProductPics();
												bp.setCreatetime(pObj
														.getLong("createtime"));
												bp.setCreatetimeStr(pObj
														.getString("createtimeStr"));
												bp.setIstop(pObj
														.getInt("istop"));
												// picaddress_cp is used when EmptyUtil counts it as
												// non-empty, and picaddress otherwise. Either one is
												// prefixed with HttpUrlConfig.photoDir.
												if (EmptyUtil.IsNotEmpty(pObj.getString("picaddress_cp"))) {
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress_cp"));
												}else{
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress"));
												}
												bp.setPicdesc(pObj
														.getString("picdesc"));
												bp.setProductid(pObj
														.getInt("productid"));
												bp.setRelaid(pObj
														.getInt("relaid"));
												pics.add(bp);

											}
											p.setPics(pics);

											p.setP_info(jb
													.getString("productdesc"));
											p.setP_name(jb
													.getString("productname"));
											// Sales are always set to 0, because the reply is not
											// read for them.
											p.setP_sales(0);
											p.setProductflag(jb
													.getInt("productflag"));
											p.setRulesdesc(jb

											.getString("rulesdesc"));
											p.setStarttime(jb

											.getString("starttime"));
											p.setStarttimeStr(jb

											.getString("starttimeStr"));
											String usercountStr = jb
													.getString("usecount");
											if (!TextUtils
													.isEmpty(usercountStr)
													&& !"null"
															.equals(usercountStr)) {
												p.setUsecount(jb

												.getInt("usecount"));
											}

											// In this reply the cover relation is keyed
											// "productsPicRela" on the row, while the other
											// requests read "productPicRela" on the product. When
											// it is empty or null, p_imgurl is left unset.
											String productPicRelaStr = ojb
													.getString("productsPicRela");
											if (!TextUtils
													.isEmpty(productPicRelaStr)
													&& !"null"
															.equals(productPicRelaStr)) {
												JSONObject productPicRelaObj = ojb
														.getJSONObject("productsPicRela");
												if (EmptyUtil.IsNotEmpty(productPicRelaObj.getString("picaddress_cp"))) {
													p.setP_imgurl(HttpUrlConfig.photoDir
															+ productPicRelaObj
																	.getString("picaddress_cp"));
												}else{
													p.setP_imgurl(HttpUrlConfig.photoDir
															+ productPicRelaObj
																	.getString("picaddress"));
												}
											}
											list.add(p);
										}
										// Message 1 is posted once, after all rows have been
										// added, so the list redraws a single time per page.
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(5);
									}
								} catch (JSONException e) {
									// Rows added before the exception stay in the list, and page
									// has already been advanced. The redraw from message 0 shows
									// those rows along with the error toast.
									handler.sendEmptyMessage(0);
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							// A network failure posts message 0, which redraws, shows the error
							// toast and stops both indicators. The list is left as it was.
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {

						}
					});
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}

	/**
	 * Requests one page of queryProductsByTypeList for the search mode. It filters by typeid when
	 * that is positive and by currentSearchName otherwise, and adds cityid when CacheUtil.cityid
	 * is positive.
	 */
	public void getSearchProductsList(int mypage, int mypagesize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			if (typeid > 0) {
				jsonObject.put("typeid1", typeid);
			} else {
				jsonObject.put("productname", currentSearchName);
			}

			jsonObject.put("flag", 1);
			jsonObject.put("productflag", 2);
			// put replaces the earlier value for the same key, so the body carries flag 2 and not
			// 1.
			jsonObject.put("flag", 2);
			if (CacheUtil.cityid > 0) {
				jsonObject.put("cityid", CacheUtil.cityid);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);

			YzyHttpClient.post(getActivity(),
					HttpUrlConfig.queryProductsByTypeList, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statecode, String response) {
							if (statecode == 200) {
								Gson gson = new Gson();
								try {
									// Refresh and load-more handling here matches getDateList, but
									// it works on list1.
									if (type == 1) {
										list1.clear();
										page = 2;
									}
									JSONObject js = new JSONObject(response);
									JSONArray lists = js.getJSONArray("rows");
									if (lists.length() > 0) {
										if (type == 2) {
											page++;
										}
										for (int i = 0; i < lists.length(); i++) {
											JSONObject jb = lists
													.getJSONObject(i);
											Products p = new Products();
											// The business is mapped only when the key is present
											// and its text is non-empty according to EmptyUtil.
											if (jb.has("business")
													&& EmptyUtil.IsNotEmpty(jb
															.getString("business"))) {
												Businesses b = gson.fromJson(
														jb.getString("business"),
														Businesses.class);
												p.setBusinesses(b);
											}
											String producttypeStr = jb
													.getString("producttype");
											if (!TextUtils
													.isEmpty(producttypeStr)
													&& !"null"
															.equals(producttypeStr)) {
												p.setProducttype(Integer
														.parseInt(producttypeStr));
											}

											p.setCreatetime(jb
													.getLong("createtime"));
											p.setCreatetimeStr(jb
													.getString("createtimeStr"));
											p.setEndtime(jb.getString("endtime"));
											p.setEndtimeStr(jb
													.getString("endtimeStr"));

											if (!TextUtils.isEmpty(jb
													.getString("getcount"))) {
												if (!"null".equals(jb
														.getString("getcount"))) {
													p.setGetcount(jb
															.getInt("getcount"));
												} else {
													p.setGetcount(0);
												}

											}
											if (!TextUtils.isEmpty(jb
													.getString("getfencount"))) {
												if (!"null".equals(jb.getString("getfencount"))) {
													p.setGetfencount(jb.getInt("getfencount"));
												} else {
													p.setGetfencount(0);
												}
											}
											if (!TextUtils.isEmpty(jb.getString("isgetbi"))) {
												if (!"null".equals(jb.getString("isgetbi"))) {
													p.setIsgetbi(jb.getInt("isgetbi"));
												}else{
													p.setIsgetbi(0);
												}
											}
											if (!TextUtils.isEmpty(jb.getString("isgetfen"))) {
												if (!"null".equals(jb.getString("isgetfen"))) {
													p.setIsgetfen(jb.getInt("isgetfen"));
												}else{
													p.setIsgetfen(0);
												}
											}
											if (!TextUtils.isEmpty(jb.getString("isusebi"))) {
												if (!"null".equals(jb.getString("isusebi"))) {
												p.setIsusebi(jb.getInt("isusebi"));
												}else{
													p.setIsusebi(0);
												}
											}
											p.setP_all_price(jb
													.getDouble("price"));
											p.setP_price(jb
													.getDouble("promotionprice"));
											p.setP_id(jb.getInt("productid"));
											// In this reply the cover relation sits on the product
											// row under "productPicRela". picaddress_cp is
											// preferred over picaddress, as with the pictures.
											String productPicRelaStr = jb
													.getString("productPicRela");
											if (!TextUtils
													.isEmpty(productPicRelaStr)
													&& !"null"
															.equals(productPicRelaStr)) {
												JSONObject productPicRelaObj = jb
														.getJSONObject("productPicRela");
												if (EmptyUtil.IsNotEmpty(productPicRelaObj.getString("picaddress_cp"))) {
													p.setP_imgurl(HttpUrlConfig.photoDir
															+productPicRelaObj.getString("picaddress_cp"));
												}else{
													p.setP_imgurl(HttpUrlConfig.photoDir
															+ productPicRelaObj
																	.getString("picaddress"));
												}
											}
											
											ArrayList<ProductPics> pics = new ArrayList<ProductPics>();

											JSONArray picsList = jb
													.getJSONArray("productPicRelaList");

											for (int j = 0; j < picsList
													.length(); j++) {
												JSONObject pObj = picsList
														.getJSONObject(j);
												ProductPics bp = new ProductPics();
												bp.setCreatetime(pObj
														.getLong("createtime"));
												bp.setCreatetimeStr(pObj
														.getString("createtimeStr"));
												bp.setIstop(pObj
														.getInt("istop"));
												if (EmptyUtil.IsNotEmpty(pObj.getString("picaddress_cp"))) {
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress_cp"));
												}else{
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress"));
												}
												bp.setPicdesc(pObj
														.getString("picdesc"));
												bp.setProductid(pObj
														.getInt("productid"));
												bp.setRelaid(pObj
														.getInt("relaid"));
												pics.add(bp);

											}
											p.setPics(pics);

											p.setP_info(jb
													.getString("productdesc"));
											p.setP_name(jb
													.getString("productname"));
											p.setP_sales(0);
											p.setProductflag(jb
													.getInt("productflag"));
											p.setRulesdesc(jb

											.getString("rulesdesc"));
											p.setStarttime(jb

											.getString("starttime"));
											p.setStarttimeStr(jb

											.getString("starttimeStr"));
											String usercountStr = jb
													.getString("usecount");
											if (!TextUtils
													.isEmpty(usercountStr)
													&& !"null"
															.equals(usercountStr)) {
												p.setUsecount(jb

												.getInt("usecount"));
											}
											// Each product is appended to list1, in the order the
											// server returns the rows.
											list1.add(p);
										}
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(5);
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(0);
									e.printStackTrace();
								}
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
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}

	/**
	 * Stores all filter arguments in the fields before building the body, so later pull actions
	 * and reflash repeat this query. Page, pagesize, productflag 2, the optional cityid and one
	 * flag value are always sent.
	 */
	public void getProductsList(int mytype, int mypage, int mypagesize,
			int type1, int type1Id, int type2id, int type3id) {
		type = mytype;
		this.type1 = type1;
		this.type1Id = type1Id;
		this.type2Id = type2id;
		this.type3Id = type3id;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			// Worked examples: with type1 1, type1Id 5 and type2Id 3, the body has areaid 5 and
			// typeid1 3. With type1 2, type1Id 4 and type2Id 3, it has typeid1 4 and typeid2 3.
			if (this.type1 == 1) {
				if (this.type1Id > 0) {
					jsonObject.put("areaid", this.type1Id);
				}
			} else if (this.type1 == 2) {
				jsonObject.put("typeid1", this.type1Id);
			}
			if (type2Id > 0) {
				if (this.type1 == 2) {
					jsonObject.put("typeid2", type2Id);
				} else {
					jsonObject.put("typeid1", type2Id);
				}
			}
			// type3id 0 and 2 send their flag together with the cached position as x (longitude)
			// and y (latitude). Type3id 1 sends only its flag. Any other value, including the
			// default -1, adds no flag here.
			if (type3id == 0) {
				jsonObject.put("flag", 8);
				jsonObject.put("x", CacheUtil.lontitude);
				jsonObject.put("y", CacheUtil.latitude);
			} else if (type3id == 1) {
				jsonObject.put("flag", 7);
			} else if (type3id == 2) {
				jsonObject.put("flag", 6);
				jsonObject.put("x", CacheUtil.lontitude);
				jsonObject.put("y", CacheUtil.latitude);
			}

			if (CacheUtil.cityid > 0) {
				jsonObject.put("cityid", CacheUtil.cityid);
			}

			jsonObject.put("productflag", 2);
			// A chosen sort keeps its flag.
			if (!jsonObject.has("flag")) {
				jsonObject.put("flag", 2);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);

			YzyHttpClient.post(getActivity(),
					HttpUrlConfig.queryProductsByTypeList, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statecode, String response) {
							if (statecode == 200) {
								Gson gson = new Gson();
								try {
									// Refresh and load-more handling here matches getDateList, but
									// it works on list2.
									if (type == 1) {
										list2.clear();
										page = 2;
									}
									JSONObject js = new JSONObject(response);
									JSONArray lists = js.getJSONArray("rows");
									if (lists.length() > 0) {
										if (type == 2) {
											page++;
										}
										for (int i = 0; i < lists.length(); i++) {
											JSONObject jb = lists
													.getJSONObject(i);
											Products p = new Products();
											Businesses b;
											// The business is mapped whenever the key is present,
											// with no check for empty text, unlike the search
											// request.
											if (jb.has("business")) {
												b = gson.fromJson(
														jb.getString("business"),
														Businesses.class);
												p.setBusinesses(b);
											}

											String producttypeStr = jb
													.getString("producttype");
											if (!TextUtils
													.isEmpty(producttypeStr)
													&& !"null"
															.equals(producttypeStr)) {
												p.setProducttype(Integer
														.parseInt(producttypeStr));
											}

											p.setCreatetime(jb
													.getLong("createtime"));
											p.setCreatetimeStr(jb
													.getString("createtimeStr"));
											p.setEndtime(jb.getString("endtime"));
											p.setEndtimeStr(jb
													.getString("endtimeStr"));

											if (!TextUtils.isEmpty(jb
													.getString("getcount"))) {
												if (!"null".equals(jb
														.getString("getcount"))) {
													p.setGetcount(jb
															.getInt("getcount"));
												} else {
													p.setGetcount(0);
												}

											}
											// Unlike the empty-and-"null" check used for getcount,
											// these four fields are compared only with the text
											// "null". A JSON null leaves the Products default, and
											// any other value is read with getInt.
											if (!jb.getString("getfencount")
													.equals("null")) {
												p.setGetfencount(jb
														.getInt("getfencount"));
											}
											if (!jb.getString("isgetbi").equals(
													"null")) {
												p.setIsgetbi(jb
														.getInt("isgetbi"));

											}
											if (!jb.getString("isgetfen")
													.equals("null")) {
												p.setIsgetfen(jb
														.getInt("isgetfen"));
											}
											if (!jb.getString("isusebi").equals(
													"null")) {
												p.setIsusebi(jb
														.getInt("isusebi"));

											}
											p.setP_all_price(jb
													.getDouble("price"));
											p.setP_price(jb
													.getDouble("promotionprice"));
											p.setP_id(jb.getInt("productid"));

											String productPicRelaStr = jb
													.getString("productPicRela");
											if (!TextUtils
													.isEmpty(productPicRelaStr)
													&& !"null"
															.equals(productPicRelaStr)) {
												JSONObject productPicRelaObj = jb
														.getJSONObject("productPicRela");
												if (EmptyUtil.IsNotEmpty(productPicRelaObj.getString("picaddress_cp"))) {
													p.setP_imgurl(HttpUrlConfig.photoDir
															+ productPicRelaObj
																	.getString("picaddress_cp"));
												}else{
													p.setP_imgurl(HttpUrlConfig.photoDir
															+ productPicRelaObj
																	.getString("picaddress"));
												}
											}
											ArrayList<ProductPics> pics = new ArrayList<ProductPics>();

											JSONArray picsList = jb
													.getJSONArray("productPicRelaList");

											for (int j = 0; j < picsList
													.length(); j++) {
												JSONObject pObj = picsList
														.getJSONObject(j);
												ProductPics bp = new ProductPics();
												bp.setCreatetime(pObj
														.getLong("createtime"));
												bp.setCreatetimeStr(pObj
														.getString("createtimeStr"));
												bp.setIstop(pObj
														.getInt("istop"));
												if (EmptyUtil.IsNotEmpty(pObj.getString("picaddress_cp"))) {
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress_cp"));
												}else{
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress"));
												}
												bp.setPicdesc(pObj
														.getString("picdesc"));
												bp.setProductid(pObj
														.getInt("productid"));
												bp.setRelaid(pObj
														.getInt("relaid"));
												pics.add(bp);
											}
											p.setPics(pics);

											p.setP_info(jb
													.getString("productdesc"));
											p.setP_name(jb
													.getString("productname"));
											p.setP_sales(0);
											p.setProductflag(jb
													.getInt("productflag"));
											p.setRulesdesc(jb

											.getString("rulesdesc"));
											p.setStarttime(jb

											.getString("starttime"));
											p.setStarttimeStr(jb

											.getString("starttimeStr"));
											String usercountStr = jb
													.getString("usecount");
											if (!TextUtils
													.isEmpty(usercountStr)
													&& !"null"
															.equals(usercountStr)) {
												p.setUsecount(jb

												.getInt("usecount"));
											}
											// Each product is appended to list2, which the flag 3
											// adapter shows.
											list2.add(p);
										}
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(5);
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(0);
									e.printStackTrace();
								}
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
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}

	/**
	 * Sends the same area and type filters as getProductsList, but with no sort flag, no
	 * productflag and no coordinates, and type2Id is always sent as typeid2. It also stores its
	 * arguments in the shared filter fields and fills list2, so a later pull repeats these filters
	 * through getProductsList.
	 */
	public void getProductsList02(int mytype, int mypage, int mypagesize,
			int type1, int type1Id, int type2id, int type3id) {
		type = mytype;
		this.type1 = type1;
		this.type1Id = type1Id;
		this.type2Id = type2id;
		this.type3Id = type3id;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			if (this.type1 == 1) {
				if (this.type1Id > 0) {
					jsonObject.put("areaid", this.type1Id);
				}
			} else if (this.type1 == 2) {
				jsonObject.put("typeid1", this.type1Id);
			}
			if (type2Id > 0)
				jsonObject.put("typeid2", type2Id);
			if (CacheUtil.cityid > 0) {
				jsonObject.put("cityid", CacheUtil.cityid);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);

			YzyHttpClient.post(getActivity(),
					HttpUrlConfig.queryProductsByTypeList, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statecode, String response) {
							// Here the try covers the status check too. A non-200 reply still
							// posts nothing, and a JSONException posts message 0.
							try {
								if (statecode == 200) {
									if (type == 1) {
										list2.clear();
										page = 2;
									}
									JSONObject js = new JSONObject(response);
									JSONArray lists = js.getJSONArray("rows");
									if (lists.length() > 0) {
										if (type == 2) {
											page++;
										}
										for (int i = 0; i < lists.length(); i++) {
											JSONObject jb = lists
													.getJSONObject(i);
											// This parser skips the business object, so products
											// from this request carry no Businesses.
											Products p = new Products();
											String producttypeStr = jb
													.getString("producttype");
											if (!TextUtils
													.isEmpty(producttypeStr)
													&& !"null"
															.equals(producttypeStr)) {
												p.setProducttype(Integer
														.parseInt(producttypeStr));
											}

											p.setCreatetime(jb
													.getLong("createtime"));
											p.setCreatetimeStr(jb
													.getString("createtimeStr"));
											p.setEndtime(jb.getString("endtime"));
											p.setEndtimeStr(jb
													.getString("endtimeStr"));

											if (!TextUtils.isEmpty(jb
													.getString("getcount"))) {
												if (!"null".equals(jb
														.getString("getcount"))) {
													p.setGetcount(jb
															.getInt("getcount"));
												} else {
													p.setGetcount(0);
												}

											}
											if (!jb.getString("getfencount")
													.equals("null")) {
												p.setGetfencount(jb
														.getInt("getfencount"));
											}
											if (!jb.getString("isgetbi").equals(
													"null")) {
												p.setIsgetbi(jb
														.getInt("isgetbi"));

											}
											if (!jb.getString("isgetfen")
													.equals("null")) {
												p.setIsgetfen(jb
														.getInt("isgetfen"));
											}
											if (!jb.getString("isusebi").equals(
													"null")) {
												p.setIsusebi(jb
														.getInt("isusebi"));

											}
											p.setP_all_price(jb
													.getDouble("price"));
											p.setP_price(jb
													.getDouble("promotionprice"));
											p.setP_id(jb.getInt("productid"));

											String productPicRelaStr = jb
													.getString("productPicRela");
											if (!TextUtils
													.isEmpty(productPicRelaStr)
													&& !"null"
															.equals(productPicRelaStr)) {
												JSONObject productPicRelaObj = jb
														.getJSONObject("productPicRela");
												// Only picaddress is used for the cover here, and it
												// is skipped when it is the text "null". Picture
												// entries below also use only picaddress.
												if (!"null"
														.equals(productPicRelaObj
																.getString("picaddress"))) {
													p.setP_imgurl(HttpUrlConfig.photoDir
															+ productPicRelaObj
																	.getString("picaddress"));
												}
											}
											ArrayList<ProductPics> pics = new ArrayList<ProductPics>();

											JSONArray picsList = jb
													.getJSONArray("productPicRelaList");

											for (int j = 0; j < picsList
													.length(); j++) {
												JSONObject pObj = picsList
														.getJSONObject(j);
												ProductPics bp = new ProductPics();
												bp.setCreatetime(pObj
														.getLong("createtime"));
												bp.setCreatetimeStr(pObj
														.getString("createtimeStr"));
												bp.setIstop(pObj
														.getInt("istop"));
												bp.setPicaddress(HttpUrlConfig.photoDir
														+ pObj.getString("picaddress"));
												bp.setPicdesc(pObj
														.getString("picdesc"));
												bp.setProductid(pObj
														.getInt("productid"));
												bp.setRelaid(pObj
														.getInt("relaid"));
												pics.add(bp);

											}
											p.setPics(pics);

											p.setP_info(jb
													.getString("productdesc"));
											p.setP_name(jb
													.getString("productname"));
											p.setP_sales(0);
											p.setProductflag(jb
													.getInt("productflag"));
											p.setRulesdesc(jb

											.getString("rulesdesc"));
											p.setStarttime(jb

											.getString("starttime"));
											p.setStarttimeStr(jb

											.getString("starttimeStr"));
											String usercountStr = jb
													.getString("usecount");
											if (!TextUtils
													.isEmpty(usercountStr)
													&& !"null"
															.equals(usercountStr)) {
												p.setUsecount(jb

												.getInt("usecount"));
											}
											// Rows go into list2 in server order, and list2 is
											// cleared first on a refresh.
											list2.add(p);
										}
										handler.sendEmptyMessage(1);
									} else {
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
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}
}
