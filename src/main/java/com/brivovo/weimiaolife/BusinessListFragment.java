/*
 * Shows one list of businesses in a pull-to-refresh list, filled by one of three server queries
 * chosen by the "flag" in the bundle given through setBundle: search results, the user's collected
 * businesses, or a browse by area or category. Each query posts a UTF-8 JSON body. It turns the
 * "rows" of the reply into Businesses, each with a distance from the cached location, and adds
 * them to its own list. The Handler then redraws the adapter and stops the pull indicators. All
 * three queries share the fields type and page: type says whether a reply replaces or extends the
 * list, and page holds the next page to ask for. A 499 reply to the collection query starts a
 * login with stored credentials, and that login's reply can trigger the whole load again.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivovo.weimiaolife.adapter.TypeListAdapter;
import com.brivovo.weimiaolife.baidu.BaiduDistanceUtil;
import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.bean.Menbers;
import com.brivovo.weimiaolife.bean.ProductPics;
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

public class BusinessListFragment extends Fragment {

	/**
	 * Arguments given by setBundle and read in onCreateView, so setBundle has to be called before
	 * the view is created.
	 */
	private Bundle b;
	private AbPullListView business_comment_listview;
	private TypeListAdapter myAdapter;
	/**
	 * Collected businesses, shown when flag is 2; only getDateList fills it.
	 */
	public ArrayList<Businesses> list = new ArrayList<Businesses>();
	/**
	 * Search results, shown when flag is 1; only getBusinessSearchList fills it.
	 */
	public ArrayList<Businesses> list1 = new ArrayList<Businesses>();
	/**
	 * Area or category results, shown when flag is 3; only getDateList02 fills it.
	 */
	public ArrayList<Businesses> list2 = new ArrayList<Businesses>();
	/**
	 * Bound to the looper of the thread that constructs the fragment; the HTTP callbacks post
	 * here, so adapter redraws, toasts and indicator stops all happen on that thread. Codes: 0
	 * failure, 1 rows added, 5 no more rows, 10 login done and list to reload.
	 */
	private Handler handler1 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A reply that comes before the list view exists is kept in the list the view shows
			// once it is made.
			if (business_comment_listview == null) {
				return true;
			}
			// A parse error can come after some rows of the page were already added, so the
			// failure case also redraws the adapter.
			if (msg.what == 0) {
				myAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "商家数据加载异常，请重新加载！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				myAdapter.notifyDataSetChanged();
			} else if(msg.what  == 5){//已经是最新数据
				myAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "已是最新数据", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 10){//自动登录
				// initData sends a new request; the indicators are stopped below now and again
				// when that reply arrives.
				initData();
			}
			// Every handled code ends both pull gestures, whichever one started the request.
			business_comment_listview.stopRefresh();
			business_comment_listview.stopLoadMore();
			return true;
		}
	});
	/**
	 * 1 search, 2 collection, 3 area or category; picks the list, the adapter and the query used
	 * by every load.
	 */
	public int flag;
	/**
	 * Search text, sent as "title" only when typeid is not above 0.
	 */
	public String currentSearchName;
	private SharedPreferences sp;

	/**
	 * Filter of the last getDateList02 call, kept so that refresh and load more repeat it: type1 1
	 * browses by area and 2 by category, ids of 0 mean no filter, and type3Id -1 sends no sort
	 * flag.
	 */
	private int type1 = 1;
	private int type1Id = 0;
	private int type2Id = 0;
	private int type3Id = -1;

	/**
	 * Category id for search; above 0 it replaces the search text in the query.
	 */
	public int typeid = 0;
	
	/**
	 * Next page to request on load more. A refresh reply sets it to 2, since a refresh asks for
	 * page 1, and each non-empty load more reply adds 1. Example: a refresh asks page 1 and sets
	 * 2; a load more asks page 2 and, given rows, sets 3; an empty reply leaves 3 for the next
	 * try.
	 */
	int page = 1;
	int pagesize = 10;
	/**
	 * 1 means a reply replaces its list, 2 means it is appended. The replies read this field when
	 * they arrive, not when the request is sent.
	 */
	public int type = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_comment_list_fragment,
				null);
		// Same preferences file that the 499 path reads isCheck from and that login() reads the
		// stored user name and password from.
		sp = getActivity().getSharedPreferences("AUTO_LOGIN", Context.MODE_PRIVATE);
		flag = b.getInt("flag");
		currentSearchName = b.getString("searchname");
		// typeid and searchname are used only by the search query (flag 1).
		typeid =b.getInt("typeid");

		business_comment_listview = (AbPullListView) view
				.findViewById(R.id.business_comment_listview);

		// 1 搜索 2 收藏 3 分类
		if (flag == 1) {
			// Each adapter keeps a reference to its list, so the queries change that list in place
			// and only need notifyDataSetChanged; the lists are never reassigned.
			myAdapter = new TypeListAdapter(getActivity(), list1);
		} else if (flag == 2) {
			myAdapter = new TypeListAdapter(getActivity(), list);
		} else if (flag == 3) {
			myAdapter = new TypeListAdapter(getActivity(), list2);
		}
		business_comment_listview.setAdapter(myAdapter);

		// A pull down runs onRefresh and a pull up runs onLoadMore below.
		business_comment_listview.setPullRefreshEnable(true);
		business_comment_listview.setPullLoadEnable(true);
		business_comment_listview.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		business_comment_listview.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// 空数据
		TextView list_empty_text = (TextView) view
				.findViewById(R.id.business_comment_list_empty_text);
		// The list view shows this text whenever the adapter has no rows.
		business_comment_listview.setEmptyView(list_empty_text);

		// 设置监听器
		business_comment_listview
				.setAbOnListViewListener(new AbOnListViewListener() {
					@Override
					public void onRefresh() {
						// A refresh always asks for page 1 and marks the reply as a replacement.
						type = 1;
						if (flag == 1) {
							getBusinessSearchList(1, pagesize);
						} else if (flag == 2) {
							getDateList(1, pagesize);
						} else if (flag == 3) {
							// Repeats the filter kept from the last getDateList02 call; its first
							// argument sets type itself.
							getDateList02(1, 1, pagesize, type1, type1Id, type2Id, type3Id);
						}
					}

					@Override
					public void onLoadMore() {
						// Load more asks for the page stored by the last reply.
						type = 2;
						if (flag == 1) {
							getBusinessSearchList(page, pagesize);
						} else if (flag == 2) {
							getDateList(page, pagesize);
						} else if (flag == 3) {
							getDateList02(2, page, pagesize, type1, type1Id, type2Id, type3Id);
						}
					}
				});
		business_comment_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens the detail screen with the tapped business's id and image URL.
						Intent intent = new Intent(getActivity(),
								BusinessInfoActivity.class);
						// The code counts the pull header as position 0, so the business sits at
						// position - 1 in the list.
						if (flag == 1) {
							intent.putExtra("b_id", list1.get(position - 1)
									.getB_id());
							intent.putExtra("b_imgurl", list1.get(position - 1)
									.getB_imgurl());
						} else if (flag == 2) {
							intent.putExtra("b_id", list.get(position - 1)
									.getB_id());
							intent.putExtra("b_imgurl", list.get(position - 1)
									.getB_imgurl());
						} else if (flag == 3) {
							intent.putExtra("b_id", list2.get(position - 1)
									.getB_id());
							intent.putExtra("b_imgurl", list2.get(position - 1)
									.getB_imgurl());
						}
						startActivity(intent);
					}
				});
		
		// Loads only when a user id is cached; otherwise the list stays empty until a pull,
		// reflash or a login reply.
		if(CacheUtil.userid > 0){
			initData();
		}

		return view;
	}

	/**
	 * First load for the current flag. It does not set type, so for flags 1 and 2 the default 2
	 * applies: the reply appends to the empty list and moves page from 1 to 2, the same end state
	 * as a refresh. getDateList02 is passed 1 and sets type itself.
	 */
	private void initData() {
		if(flag == 1){
			getBusinessSearchList(1, pagesize);
		}else if (flag == 2) {
			getDateList(1, pagesize);
		} else if (flag == 3) {
			getDateList02(1, 1, pagesize, type1, type1Id, type2Id, type3Id);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must be called before the fragment's view is created, since onCreateView reads flag,
	 * searchname and typeid from it.
	 */
	public void setBundle(Bundle b) {
		this.b = b;
	}

	/**
	 * For callers outside the fragment; does what a pull down does, without the gesture.
	 */
	public void reflash(){
		type = 1;
		if(flag == 1){
			getBusinessSearchList(1, pagesize);
		}else if (flag == 2) {
			getDateList(1, pagesize);
		} else if (flag == 3) {
			getDateList02(1, 1, pagesize, type1, type1Id, type2Id, type3Id);
		}
	}
	
	/**
	 * 我的收藏-商家
	 * @param mypage 页码
	 * @param mypagesize 每页条数
	 */
	private void getDateList(int mypage, int mypagesize){

		// Body: page, pagesize, collectionflag 1 and the cached client id. A JSONException here is
		// only logged, and the request is still sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			jsonObject.put("collectionflag", 1);
			jsonObject.put("clientid", CacheUtil.userid);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			// Every Java platform supports UTF-8, so this catch is not expected to run; if it
			// does, message 0 stops the indicators.
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			String url = HttpUrlConfig.queryCollectionList;
			YzyHttpClient.post(getActivity(), url, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statecode, String arg0) {
							// Only 200 parses rows and only 499 starts the login; other status
							// codes send no message.
							if(statecode == 200){
								try {
									// A refresh empties the list before parsing and sets page 2,
									// because the refresh itself requested page 1.
									if(type == 1){
										list.clear();
										page = 2;
									}
									JSONObject js = new JSONObject(arg0);
									JSONArray lists = js.getJSONArray("rows");
									// An empty "rows" array means there is no more data: nothing
									// is added, page stays the same, and message 5 shows the
									// notice.
									if(lists.length() != 0){
										if(type == 2){
											page++;
										}
										for (int i = 0; i < lists.length(); i++) {
											// Each collection row wraps the business under
											// "business"; its cover picture, businessPicRela, sits
											// on the row itself and not inside the business.
											JSONObject jb = (JSONObject) lists.get(i);
											JSONObject obj = jb.getJSONObject("business");
											Businesses b = new Businesses();
											b.setAccountname(obj.getString("accountname"));
											b.setAddress1(obj.getString("address1"));
											b.setAreaid(obj.getInt("areaid"));
											b.setB_address(obj.getString("address"));
											// org.json getString turns a JSON null into the text
											// "null", while getInt on that value throws; the text
											// check leaves optional fields unset instead of
											// failing the whole page.
											String businesscostavgStr = obj.getString("businesscostavg");
											if(!TextUtils.isEmpty(businesscostavgStr) && !"null".equals(businesscostavgStr)){
												b.setB_avg(obj.getInt("businesscostavg"));
											}
											
											b.setB_commend(0);
											b.setB_id(obj.getInt("businessid"));
											
											// Cover picture: picaddress_cp is used when it is not
											// empty, otherwise picaddress, either one joined to
											// photoDir; without businessPicRela the image URL
											// stays unset.
											String businessPicRelaStr = jb.getString("businessPicRela");
											if(!TextUtils.isEmpty(businessPicRelaStr) && !"null".equals(businessPicRelaStr)){
												JSONObject businessPicRelaObj = jb.getJSONObject("businessPicRela");
												if(EmptyUtil.IsNotEmpty(businessPicRelaObj.getString("picaddress_cp"))){
													b.setB_imgurl(HttpUrlConfig.photoDir
															+ businessPicRelaObj.getString("picaddress_cp"));
												}else{
													b.setB_imgurl(HttpUrlConfig.photoDir
															+ businessPicRelaObj.getString("picaddress"));
												}
											}
											
											ArrayList<ProductPics> pics = new ArrayList<ProductPics>();
											// Read with getJSONArray, which throws when the key is
											// absent or null, so every business needs this array
											// or parsing of the page stops with message 0.
											JSONArray picsList = obj.getJSONArray("businessPicRelaList");
											for (int k = 0; k < picsList.length(); k++) {
												JSONObject pObj = picsList.getJSONObject(k);
												ProductPics bp = new ProductPics();
												bp.setCreatetime(pObj.getLong("createtime"));
												bp.setCreatetimeStr(pObj.getString("createtimeStr"));
												bp.setIstop(pObj.getInt("istop"));												
												if(EmptyUtil.IsNotEmpty(pObj.getString("picaddress_cp"))){
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress_cp"));
												}else{
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress"));
												}
												bp.setPicdesc(pObj.getString("picdesc"));
												// The picture's businessid is stored as its product
												// id.
												bp.setProductid(pObj.getInt("businessid"));
												bp.setRelaid(pObj.getInt("relaid"));
												pics.add(bp);
											}
											b.setPiclist(pics);
											
											b.setB_name(obj.getString("businessname"));
											// Read without the null check used for the other
											// scores, so a null star value throws and ends parsing
											// of the page.
											b.setB_ratingbar(obj.getDouble("businessstars"));
											b.setBackname(obj.getString("backname"));
											b.setBusinessdesc(obj.getString("businessdesc"));
											
											String businessenvironmentStr = obj.getString("businessenvironment");
											if(!TextUtils.isEmpty(businessenvironmentStr) && !"null".equals(businessenvironmentStr)){
												b.setBusinessenvironment(obj.getDouble("businessenvironment"));
											}
											
											String businessnoStr = obj.getString("businessno");
											if(!TextUtils.isEmpty(businessnoStr) && !"null".equals(businessnoStr)){
												b.setBusinessno(obj.getInt("businessno"));
											}
											
											String businessqualityStr = obj.getString("businessquality");
											if(!TextUtils.isEmpty(businessqualityStr) && !"null".equals(businessqualityStr)){
												b.setBusinessquality(obj.getDouble("businessquality"));
											}
											
											String businessserviceStr = obj.getString("businessservice");
											if(!TextUtils.isEmpty(businessserviceStr) && !"null".equals(businessserviceStr)){
												b.setBusinessservice(obj.getDouble("businessservice"));
											}											
											
											String cardnumberStr = obj.getString("cardnumber");
											if(!TextUtils.isEmpty(cardnumberStr) && !"null".equals(cardnumberStr)){
												b.setCardnumber(obj.getString("cardnumber"));
											}
											
											b.setCityid(obj.getInt("cityid"));
											b.setCreatetime(obj.getLong("createtime"));
											b.setCreatetimeStr(obj.getString("createtimeStr"));
											b.setFrozenflag(obj.getInt("frozenflag"));
											
											String invitationcodeStr = obj.getString("invitationcode");
											if(!TextUtils.isEmpty(invitationcodeStr) && !"null".equals(invitationcodeStr)){
												b.setInvitationcode(obj.getInt("invitationcode"));
											}
											
											b.setInvitationcodeaddress(obj.getString("invitationcodeaddress"));
											b.setName(obj.getString("name"));
											b.setPassword(obj.getString("password"));
											b.setPhone(obj.getString("phone"));
											b.setProvinceid(obj.getInt("provinceid"));
											b.setQQ(obj.getString("qq"));
											
											String ratioStr = obj.getString("ratio");
											if(!TextUtils.isEmpty(ratioStr) && !"null".equals(ratioStr)){
												b.setRatio(obj.getDouble("ratio"));
											}
											
											b.setRemark(obj.getString("remark"));
											b.setTel(obj.getString("tel"));
											b.setTitle(obj.getString("title"));
											// x is the longitude and y the latitude, as the LatLng
											// built below shows.
											b.setX(obj.getDouble("x"));
											b.setY(obj.getDouble("y"));
											
											// A cached latitude of exactly 0.0 counts as no
											// location, and the distance is set to 0.0 instead of
											// being computed.
											if(CacheUtil.latitude != 0.0){
												LatLng start = new LatLng(CacheUtil.latitude, CacheUtil.lontitude);
												LatLng end = new LatLng(b.getY(), b.getX());
												b.setB_distance(BaiduDistanceUtil.getDistance(start, end));
											}else{
												b.setB_distance(0.0);
											}
										
											// A business is added only after all its required
											// fields have parsed; on an exception, earlier rows of
											// the page stay and the rest are dropped.
											list.add(b);
										}
										handler1.sendEmptyMessage(1);
									}else{//数据已经为最新，没有了
										handler1.sendEmptyMessage(5);
									}
								} catch (JSONException e) {
									handler1.sendEmptyMessage(0);
									e.printStackTrace();
								}
							}else if(statecode == 499){
								// The indicators stop; the list is loaded again after the login.
								handler1.sendEmptyMessage(1);
								// isCheck comes from the AUTO_LOGIN preferences. When true, the
								// stored credentials are sent again; otherwise the login screen is
								// opened.
								boolean isCheck = sp.getBoolean("isCheck", false);
								
								if(isCheck){
									try {
										// The list is loaded again only if the login reply carries
										// msgFlag 1.
										login();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									Intent intent = new Intent(getActivity(), LoginActivity.class);
									startActivity(intent);
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							// Network or HTTP failures report through message 0, which keeps the
							// list as it was and shows the error toast.
							handler1.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {
						}
					});
		} catch (UnsupportedEncodingException e1) {
			handler1.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}
	
	/**
	 * 店铺分类信息查询
	 * @param mytype 1 刷新 2 加载更多
	 * @param mypage 页码
	 * @param mypagesize 每页条数
	 * @param type1 1 按地域 2 按分类
	 * @param type1Id 地域或一级分类
	 * @param type2id 下级分类
	 * @param type3id 排序方式，0、2 带经纬度
	 */
	public void getDateList02(int mytype, int mypage, int mypagesize, int type1, int type1Id,  int type2id, int type3id) {
		
		// Saved into fields first, so that later refreshes and load mores repeat this filter and
		// the reply knows whether to replace or append.
		this.type = mytype;
		this.type1=type1;
		this.type1Id=type1Id;
		this.type2Id=type2id;
		this.type3Id=type3id;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			// Example: type1 1, type1Id 5, type2id 3, type3id 0 gives areaid 5, typeid1 3, flag 8,
			// x and y. Type1 2, type1Id 4, type2id 9, type3id 1 gives typeid1 4, typeid2 9, flag
			// 7.
			if(this.type1 == 1){
				if(this.type1Id > 0){
					jsonObject.put("areaid", this.type1Id);
				}
			}else if(this.type1 == 2){
				// When browsing by category, the first-level id is sent even when it is 0.
				jsonObject.put("typeid1", this.type1Id);
			}
			if(type2id > 0){
				if(this.type1 == 2){
					jsonObject.put("typeid2", type2id);
				}else{
					// When browsing by area, the sub-level choice is sent as the first-level type
					// id.
					jsonObject.put("typeid1", type2id);
				}
			}	
			// Sort choice: 0 and 2 also send the cached position, x as longitude and y as
			// latitude; any other value, such as the default -1, sends no flag.
			if(type3id == 0){
				jsonObject.put("flag", 8);
				jsonObject.put("x", CacheUtil.lontitude);
				jsonObject.put("y", CacheUtil.latitude);
			}else if(type3id == 1){
				jsonObject.put("flag", 7);
			}else if(type3id ==2){
				jsonObject.put("flag", 6);
				jsonObject.put("x", CacheUtil.lontitude);
				jsonObject.put("y", CacheUtil.latitude);
			}
			// The cached city narrows the results only when one is set (above 0).
			if(CacheUtil.cityid > 0){
				jsonObject.put("cityid", CacheUtil.cityid);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			String url = HttpUrlConfig.queryBusinessByTypeList;
			YzyHttpClient.post(getActivity(), url, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statecode, String arg0) {
							try {
								if(statecode == 200){
									// Same replace-or-append rule as getDateList, applied to
									// list2.
									if(type == 1){
										list2.clear();
										page = 2;
									}
									JSONObject js = new JSONObject(arg0);
									JSONArray lists = js.getJSONArray("rows");
									if(lists.length() != 0){
										if(type == 2){
											page++;
										}
										for (int i = 0; i < lists.length(); i++) {
											// Rows here are the business objects themselves, each
											// with its businessPicRela inside.
											JSONObject obj = (JSONObject) lists.get(i);
											Businesses b = new Businesses();
											b.setAccountname(obj.getString("accountname"));
											b.setAddress1(obj.getString("address1"));
											b.setAreaid(obj.getInt("areaid"));
											b.setB_address(obj.getString("address"));
											String businesscostavgStr = obj.getString("businesscostavg");
											if(!TextUtils.isEmpty(businesscostavgStr) && !"null".equals(businesscostavgStr)){
												b.setB_avg(obj.getInt("businesscostavg"));
											}
											
											b.setB_commend(0);
											b.setB_id(obj.getInt("businessid"));
											
											String businessPicRelaStr = obj.getString("businessPicRela");
											if(!TextUtils.isEmpty(businessPicRelaStr) && !"null".equals(businessPicRelaStr)){
												JSONObject businessPicRelaObj = obj.getJSONObject("businessPicRela");
												if(EmptyUtil.IsNotEmpty(businessPicRelaObj.getString("picaddress_cp"))){
													b.setB_imgurl(HttpUrlConfig.photoDir
															+ businessPicRelaObj.getString("picaddress_cp"));
												}else{
													b.setB_imgurl(HttpUrlConfig.photoDir
															+ businessPicRelaObj.getString("picaddress"));
												}
											}
											
											ArrayList<ProductPics> pics = new ArrayList<ProductPics>();
											JSONArray picsList = obj.getJSONArray("businessPicRelaList");
											for (int k = 0; k < picsList.length(); k++) {
												JSONObject pObj = picsList.getJSONObject(k);
												ProductPics bp = new ProductPics();
												bp.setCreatetime(pObj.getLong("createtime"));
												bp.setCreatetimeStr(pObj.getString("createtimeStr"));
												bp.setIstop(pObj.getInt("istop"));
												bp.setPicdesc(pObj.getString("picdesc"));
												if(EmptyUtil.IsNotEmpty(pObj.getString("picaddress_cp"))){
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress_cp"));
												}else{
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress"));
												}
												bp.setProductid(pObj.getInt("businessid"));
												bp.setRelaid(pObj.getInt("relaid"));
												pics.add(bp);
											}
											b.setPiclist(pics);
											
											b.setB_name(obj.getString("businessname"));
											// An empty star text leaves the rating unset, and the
											// text "null" sets it to 0.0.
											if(!TextUtils.isEmpty(obj.getString("businessstars"))){
												if(!"null".equals(obj.getString("businessstars"))){
													b.setB_ratingbar(obj.getDouble("businessstars"));
												}else{
													b.setB_ratingbar(0.0);
												}
											}
											
											b.setBackname(obj.getString("backname"));
											b.setBusinessdesc(obj.getString("businessdesc"));
											
											String businessenvironmentStr = obj.getString("businessenvironment");
											if(!TextUtils.isEmpty(businessenvironmentStr) && !"null".equals(businessenvironmentStr)){
												b.setBusinessenvironment(obj.getDouble("businessenvironment"));
											}
											
											String businessnoStr = obj.getString("businessno");
											if(!TextUtils.isEmpty(businessnoStr) && !"null".equals(businessnoStr)){
												b.setBusinessno(obj.getInt("businessno"));
											}
											
											String businessqualityStr = obj.getString("businessquality");
											if(!TextUtils.isEmpty(businessqualityStr) && !"null".equals(businessqualityStr)){
												b.setBusinessquality(obj.getDouble("businessquality"));
											}
											
											String businessserviceStr = obj.getString("businessservice");
											if(!TextUtils.isEmpty(businessserviceStr) && !"null".equals(businessserviceStr)){
												b.setBusinessservice(obj.getDouble("businessservice"));
											}
											
											String cardnumberStr = obj.getString("cardnumber");
											if(!TextUtils.isEmpty(cardnumberStr) && !"null".equals(cardnumberStr)){
												b.setCardnumber(obj.getString("cardnumber"));
											}
											
											b.setCityid(obj.getInt("cityid"));
											b.setCreatetime(obj.getLong("createtime"));
											b.setCreatetimeStr(obj.getString("createtimeStr"));
											b.setFrozenflag(obj.getInt("frozenflag"));
											
											String invitationcodeStr = obj.getString("invitationcode");
											if(!TextUtils.isEmpty(invitationcodeStr) && !"null".equals(invitationcodeStr)){
												b.setInvitationcode(obj.getInt("invitationcode"));
											}
											
											b.setInvitationcodeaddress(obj.getString("invitationcodeaddress"));
											b.setName(obj.getString("name"));
											b.setPassword(obj.getString("password"));
											b.setPhone(obj.getString("phone"));
											b.setProvinceid(obj.getInt("provinceid"));
											b.setQQ(obj.getString("qq"));
											
											String ratioStr = obj.getString("ratio");
											if(!TextUtils.isEmpty(ratioStr) && !"null".equals(ratioStr)){
												b.setRatio(obj.getDouble("ratio"));
											}
											
											b.setRemark(obj.getString("remark"));
											b.setTel(obj.getString("tel"));
											b.setTitle(obj.getString("title"));
											b.setX(obj.getDouble("x"));
											b.setY(obj.getDouble("y"));
											
											if(CacheUtil.latitude != 0.0){
												LatLng start = new LatLng(CacheUtil.latitude, CacheUtil.lontitude);
												LatLng end = new LatLng(b.getY(), b.getX());
												b.setB_distance(BaiduDistanceUtil.getDistance(start, end));
											}else{
												b.setB_distance(0.0);
											}
											
											list2.add(b);
										}
										handler1.sendEmptyMessage(1);
									}else{//数据已经为最新，没有了
										handler1.sendEmptyMessage(5);
									}
								}
							} catch (JSONException e) {
								handler1.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							handler1.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {
						}
					});
		} catch (UnsupportedEncodingException e1) {
			handler1.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}
	
	//商家搜索
	public void getBusinessSearchList(int mypage, int mypagesize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mypage);
			jsonObject.put("pagesize", mypagesize);
			// A category id above 0 takes the place of the search text; only one of the two is
			// sent.
			if(typeid > 0){
				jsonObject.put("typeid", typeid);
			}else{
				jsonObject.put("title", currentSearchName);
			}
			// Goes to the same endpoint as getDateList02, with flag 2 and no position.
			jsonObject.put("flag", 2);
			
			if(CacheUtil.cityid > 0){
				jsonObject.put("cityid", CacheUtil.cityid);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			String url = HttpUrlConfig.queryBusinessByTypeList;
			YzyHttpClient.post(getActivity(), url, entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statecode, String arg0) {
							try {
								if(statecode == 200){
									// Same replace-or-append rule as the other queries, applied to
									// list1.
									if(type == 1){
										list1.clear();
										page = 2;
									}
									JSONObject js = new JSONObject(arg0);
									JSONArray lists = js.getJSONArray("rows");
									if(lists.length() != 0){
										if(type == 2){
											page++;
										}
										for (int i = 0; i < lists.length(); i++) {
											JSONObject obj = (JSONObject) lists.get(i);
											Businesses b = new Businesses();
											b.setAccountname(obj.getString("accountname"));
											b.setAddress1(obj.getString("address1"));
											b.setAreaid(obj.getInt("areaid"));
											b.setB_address(obj.getString("address"));
											String businesscostavgStr = obj.getString("businesscostavg");
											if(!TextUtils.isEmpty(businesscostavgStr) && !"null".equals(businesscostavgStr)){
												b.setB_avg(obj.getInt("businesscostavg"))	;
											}	
											
											b.setB_commend(0);
											b.setB_id(obj.getInt("businessid"));
											
											String businessPicRelaStr = obj.getString("businessPicRela");
											if(!TextUtils.isEmpty(businessPicRelaStr) && !"null".equals(businessPicRelaStr)){
												JSONObject businessPicRelaObj = obj.getJSONObject("businessPicRela");
												if(EmptyUtil.IsNotEmpty(businessPicRelaObj.getString("picaddress_cp"))){
													b.setB_imgurl(HttpUrlConfig.photoDir+businessPicRelaObj.getString("picaddress_cp"));
												}else{
													b.setB_imgurl(HttpUrlConfig.photoDir+businessPicRelaObj.getString("picaddress"));
												}
											}
												
											ArrayList<ProductPics> pics = new ArrayList<ProductPics>();
											JSONArray picsList = obj.getJSONArray("businessPicRelaList");
											for (int k = 0; k < picsList.length(); k++) {
												JSONObject pObj = picsList.getJSONObject(k);
												ProductPics bp = new ProductPics();
												bp.setCreatetime(pObj.getLong("createtime"));
												bp.setCreatetimeStr(pObj.getString("createtimeStr"));
												bp.setIstop(pObj.getInt("istop"));
												if(EmptyUtil.IsNotEmpty(pObj.getString("picaddress_cp"))){
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress_cp"));
												}else{
													bp.setPicaddress(HttpUrlConfig.photoDir+pObj.getString("picaddress"));
												}
												bp.setPicdesc(pObj.getString("picdesc"));
												bp.setProductid(pObj.getInt("businessid"));
												bp.setRelaid(pObj.getInt("relaid"));
												pics.add(bp);
											}
											b.setPiclist(pics);
											
											b.setB_name(obj.getString("businessname"));
											// Only the text "null" is checked here; an empty value
											// goes on to getDouble.
											if(!obj.getString("businessstars").equals("null"))
											b.setB_ratingbar(obj.getDouble("businessstars"));
											
											b.setBackname(obj.getString("backname"));
											b.setBusinessdesc(obj.getString("businessdesc"));
											
											String businessenvironmentStr = obj.getString("businessenvironment");
											if(!TextUtils.isEmpty(businessenvironmentStr) && !"null".equals(businessenvironmentStr)){
												b.setBusinessenvironment(obj.getDouble("businessenvironment"));
											}
											
											String businessnoStr = obj.getString("businessno");
											if(!TextUtils.isEmpty(businessnoStr) && !"null".equals(businessnoStr)){
												b.setBusinessno(obj.getInt("businessno"));
											}
											
											String businessqualityStr = obj.getString("businessquality");
											if(!TextUtils.isEmpty(businessqualityStr) && !"null".equals(businessqualityStr)){
												b.setBusinessquality(obj.getDouble("businessquality"));
											}
											
											String businessserviceStr = obj.getString("businessservice");
											if(!TextUtils.isEmpty(businessserviceStr) && !"null".equals(businessserviceStr)){
												b.setBusinessservice(obj.getDouble("businessservice"));
											}
											
											String cardnumberStr = obj.getString("cardnumber");
											if(!TextUtils.isEmpty(cardnumberStr) && !"null".equals(cardnumberStr)){
												b.setCardnumber(obj.getString("cardnumber"));
											}
											
											b.setCityid(obj.getInt("cityid"));
											b.setCreatetime(obj.getLong("createtime"));
											b.setCreatetimeStr(obj.getString("createtimeStr"));
											b.setFrozenflag(obj.getInt("frozenflag"));
											
											String invitationcodeStr = obj.getString("invitationcode");
											if(!TextUtils.isEmpty(invitationcodeStr) && !"null".equals(invitationcodeStr)){
												b.setInvitationcode(obj.getInt("invitationcode"));
											}
											
											b.setInvitationcodeaddress(obj.getString("invitationcodeaddress"));
											b.setName(obj.getString("name"));
											b.setPassword(obj.getString("password"));
											b.setPhone(obj.getString("phone"));
											b.setProvinceid(obj.getInt("provinceid"));
											b.setQQ(obj.getString("qq"));
											
											String ratioStr = obj.getString("ratio");
											if(!TextUtils.isEmpty(ratioStr) && !"null".equals(ratioStr)){
												b.setRatio(obj.getDouble("ratio"));
											}
											
											b.setRemark(obj.getString("remark"));
											b.setTel(obj.getString("tel"));
											b.setTitle(obj.getString("title"));
											b.setX(obj.getDouble("x"));
											b.setY(obj.getDouble("y"));
											
											if(CacheUtil.latitude != 0.0){
												LatLng start = new LatLng(CacheUtil.latitude, CacheUtil.lontitude);
												LatLng end = new LatLng(b.getY(), b.getX());
												b.setB_distance(BaiduDistanceUtil.getDistance(start, end));
											}else{
												b.setB_distance(0.0);
											}
											
											list1.add(b);
										}
										handler1.sendEmptyMessage(1);
									}else{//数据已经为最新，没有了
										handler1.sendEmptyMessage(5);
									}
								}
							} catch (JSONException e) {
								handler1.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							handler1.sendEmptyMessage(0);
						}

						@Override
						public void onFinish() {
						}
					});
		}catch (UnsupportedEncodingException e1) {
			handler1.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}
	
	/**
	 * 自动登录
	 * @throws JSONException 
	 * @throws UnsupportedEncodingException 
	 */
	private void login() throws JSONException, UnsupportedEncodingException{
		// Credentials saved in the AUTO_LOGIN preferences; username has to be present, because
		// contains is called on it below.
		String pwd = sp.getString("pwd", null);
		final String username = sp.getString("username", null);
		
		JSONObject jsonObject = new JSONObject();
		// A name containing @ is sent as email, anything else as phone.
		if(username.contains("@")){
			jsonObject.put("email", username);
		}else{
			jsonObject.put("phone", username);
		}
		jsonObject.put("password", pwd);
		byte[] bytes = jsonObject.toString().getBytes("utf-8");
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		YzyHttpClient.post(getActivity(), HttpUrlConfig.loginClient, entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					if (statusCode == 200) {
						JSONObject obj = new JSONObject(content);
						if(obj.has("client")){
							JSONObject userobj = obj.getJSONObject("client");
							
							if(userobj != null){
								// These CacheUtil values are shared login state; userid is what
								// getDateList sends as clientid and what onCreateView checks
								// before loading.
								CacheUtil.userid = userobj.getInt("clientid");
								CacheUtil.userName = username;
								
								//头像
								String headaddressStr = userobj.getString("headaddress");
								if(!TextUtils.isEmpty(headaddressStr) && !"null".endsWith(headaddressStr)){
									// The avatar path is joined to BASE_URL, not to photoDir.
									CacheUtil.headaddress = HttpUrlConfig.BASE_URL+userobj.getString("headaddress");
								}
								
								//邀请码
								String invitationcodeStr = userobj.getString("invitationcode");
								if(!TextUtils.isEmpty(invitationcodeStr) && !"null".endsWith(invitationcodeStr)){	
									CacheUtil.invitationcode = invitationcodeStr;
								}
								
								//喵币
								String miaobiStr = userobj.getString("miaobi");
								if(!TextUtils.isEmpty(miaobiStr) && !"null".endsWith(miaobiStr)){
									CacheUtil.miaobi = miaobiStr;
								}
								
								//喵分
								String miaofenStr = userobj.getString("miaofen");
								if(!TextUtils.isEmpty(miaofenStr) && !"null".endsWith(miaofenStr)){
									CacheUtil.miaofen = miaofenStr;
								}
								
								//余额
								String balanceStr = userobj.getString("balance");
								if(!TextUtils.isEmpty(balanceStr) && !"null".endsWith(balanceStr)){
									CacheUtil.balance = balanceStr;
								}
								
								//累计消费，等级
								if(!TextUtils.isEmpty(userobj.getString("totalCost")) && !"null".equals(userobj.getString("totalCost"))){
									// totalCost decides the member level below, so it is set
									// before menbersList is read; without it, the earlier cached
									// value is used.
									CacheUtil.totalCost = Double.parseDouble(userobj.getString("totalCost"));
								}
								
								CacheUtil.phone = userobj.getString("phone");	
								
								//姓名
								String nameStr = userobj.getString("clientname");
								if(!TextUtils.isEmpty(nameStr) && !"null".endsWith(nameStr)){
									CacheUtil.name = nameStr;
								}
							}						
						}
						if(obj.has("menbersList")){
							JSONArray mbArray = obj.getJSONArray("menbersList");
							if(mbArray.length() > 0){
								// The cached level list is cleared only when the reply has at
								// least one level, so an empty array keeps the old levels.
								CacheUtil.mbList.clear();
								for (int i = 0; i < mbArray.length(); i++) {
									JSONObject mbObj = mbArray.getJSONObject(i);
									Menbers mb = new Menbers();
									mb.setCreatetime(mbObj.getLong("createtime"));
									mb.setCreatetimeStr(mbObj.getString("createtimeStr"));
									mb.setEndcount(mbObj.getInt("endcount"));
									mb.setMenberdesc(mbObj.getString("menberdesc"));
									mb.setMenberid(mbObj.getInt("menberid"));
									mb.setMenbername(mbObj.getString("menbername"));
									mb.setPicaddress(HttpUrlConfig.BASE_URL+mbObj.getString("picaddress"));
									mb.setStartcount(mbObj.getInt("startcount"));
									
									// Level bounds are inclusive at both ends. Example: totalCost
									// 150 with levels 0–100 and 101–500 picks the second; if
									// ranges overlap, the last match in the array wins.
									if(mb.getStartcount() <= CacheUtil.totalCost && CacheUtil.totalCost <= mb.getEndcount()){
										CacheUtil.user_level = mb.getMenbername();
										CacheUtil.user_level_id = mb.getMenberid();
										CacheUtil.user_level_head = mb.getPicaddress();
										CacheUtil.user_level_start_count = mb.getStartcount();
									}
									CacheUtil.mbList.add(mb);
								}
							}
						}
						
						//msgFlag 为 1 时重新加载列表
						int msgFlag = obj.getInt("msgFlag");
						// getInt throws when msgFlag is absent, which ends in message 0 after the
						// login state above has already been set.
						if(msgFlag == 1){
							// Message 10 makes the Handler call initData on its thread, with the
							// new user id now cached.
							handler1.sendEmptyMessage(10);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler1.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				// A failed login only stops the indicators and shows the error toast; the list is
				// not loaded again.
				handler1.sendEmptyMessage(0);
			}

			@Override
			public void onFinish() {

			}
		});
	}
}
