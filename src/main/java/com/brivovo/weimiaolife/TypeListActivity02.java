/*
 * Shows a searchable list screen with two swipeable tabs, products first and businesses second,
 * above three drop-down filter bars for area, category and sort. initData loads the areas of the
 * current city and the top-level business types from the local database. Those lists feed the
 * filter views built in initView, and each filter view sits in its own ExpandTabView. Picking a
 * filter value closes every drop-down and retitles the bar it came from. reflesh asks both tab
 * fragments to reload using filter values stored statically on the filter view classes. onResume
 * calls reflesh when both fragments are empty or when the cached city has changed.
 */
package com.brivovo.weimiaolife;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.ab.view.sliding.AbSlidingTabView;
import com.brivovo.weimiaolife.adapter.TypeListAdapter;
import com.brivovo.weimiaolife.bean.Area;
import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.bean.City;
import com.brivovo.weimiaolife.database.AreaDB;
import com.brivovo.weimiaolife.database.BusinessTypeDB;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.weimiaolife.view.ExpandTabView;
import com.brivovo.weimiaolife.view.ViewLeftArea;
import com.brivovo.weimiaolife.view.ViewMiddleType02;
import com.brivovo.weimiaolife.view.ViewRightSort;
import com.brivovo.zmyl.R;

import java.util.ArrayList;
import java.util.List;

public class TypeListActivity02 extends BaseActivity {
	private ExpandTabView expandTabView;
	private ExpandTabView expandTabView_02;
	private ExpandTabView expandTabView_03;
	private ViewLeftArea viewLeftArea;
	private ViewMiddleType02 viewMiddleType02;
	private ViewRightSort viewRightSort;
	/**
	 * Each of the three arrays holds the one drop-down view that initVaule passes to the matching
	 * ExpandTabView.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private ArrayList<View> mViewArray2 = new ArrayList<View>();
	private ArrayList<View> mViewArray3 = new ArrayList<View>();
	private ArrayList<Businesses> lists = new ArrayList<Businesses>();
	
	int page = 1;
	/**
	 * Sent as the page size by every reload in reflesh, and each reload asks for the first page.
	 */
	int pagesize = 10;
	int type = 2;
	private TextView type_list_city;
    private RelativeLayout type_list_city_rl;
    
    private ArrayList<City> cityList = new ArrayList<City>();
	private String[] cityTitle = null;
	/**
	 * Starts at 10 and is kept only while CacheUtil.cityid is not positive. Afterwards it records
	 * which city's areas are shown, so onResume can detect a city change.
	 */
	private int locationCityId = 10;
	private ArrayList<Area> areaList = new ArrayList<Area>();
	private ArrayList<BusinessType> oneBtList= new ArrayList<BusinessType>();
	
	private RelativeLayout typelist_search;
	private AbSlidingTabView type_list_mAbSlidingTabView;
	private LinearLayout type_list_ll;
	
	private ProductsListFragment page2;
	private BusinessListFragment page1;
	
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private ProgressDialog pd;
	private TypeListAdapter myAdapter;
	private AbPullListView type_list_listview;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_list_03);
		// The order matters: the filter views in initView are built from the lists loaded here,
		// and initVaule and initListener need those views to exist. initUI also creates page1 and
		// page2, which onResume reads.
		initData();
		initUI();
		initView();
		initVaule();
		initListener();
	}
	
	private void initData() {
		// With CacheUtil.cityid 25, areas for city 25 load; with 0 or a negative value, city 10 is
		// used.
		if(CacheUtil.cityid > 0){
            locationCityId = CacheUtil.cityid;
		}
        areaList = AreaDB.queryAreaById(locationCityId);
        oneBtList = BusinessTypeDB.queryTypeListById(0, 1, 0, 10000, 0);
	}
	
	private void initUI(){
		typelist_search = (RelativeLayout)findViewById(R.id.typelist_search);
		typelist_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(TypeListActivity02.this,SearchActivity.class);
				startActivity(it);
			}
		});
		type_list_mAbSlidingTabView = (AbSlidingTabView)findViewById(R.id.type_list_mAbSlidingTabView);
        // A limit of 3 covers both pages, so neither fragment is destroyed and reloaded when the
        // user swipes between tabs.
        type_list_mAbSlidingTabView.getViewPager().setOffscreenPageLimit(3);
        
        page2 = new ProductsListFragment();
        // Each fragment gets a fresh empty Businesses object and flag 3 before it is attached.
        Bundle b2 = new Bundle();
		Businesses business2 = new Businesses();
		b2.putSerializable("business", business2);
		b2.putInt("flag", 3);
		page2.setBundle(b2);
		page1 = new BusinessListFragment();
		Bundle b = new Bundle();
		Businesses business1 = new Businesses();
		b.putSerializable("business", business1);
		b.putInt("flag",3);
		page1.setBundle(b);

        // Fragments and tab texts are matched by position, so page2 (products) must stay at index
        // 0 beside "商品" and page1 beside "商家".
        List<android.support.v4.app.Fragment> mFragments = new ArrayList<android.support.v4.app.Fragment>();
        mFragments.add(page2);
        mFragments.add(page1);
		
    	List<String> tabTexts = new ArrayList<String>();
    	tabTexts.add("商品");
    	tabTexts.add("商家");
    	type_list_mAbSlidingTabView.setTabTextColor(Color.BLACK);  
    	type_list_mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131)); 
    	type_list_mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
    	type_list_mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
    	type_list_mAbSlidingTabView.addItemViews(tabTexts, mFragments);
    	type_list_mAbSlidingTabView.setTabPadding(20, 8, 20, 8);
	}
	
	private void initView(){
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		// Tapping one filter bar collapses the other two, so at most one drop-down is open at a
		// time.
		expandTabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expandTabView_02.onPressBack();
				expandTabView_03.onPressBack();
			}
		});
		expandTabView_02 = (ExpandTabView) findViewById(R.id.expandtab_view_02);
		expandTabView_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expandTabView.onPressBack();
				expandTabView_03.onPressBack();
			}
		});
		expandTabView_03 = (ExpandTabView) findViewById(R.id.expandtab_view_03);
		expandTabView_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expandTabView.onPressBack();
				expandTabView_02.onPressBack();
			}
		});
		// These views take the lists from initData, so they must be created after it has run.
		viewMiddleType02 = new ViewMiddleType02(this,oneBtList);
		viewRightSort = new ViewRightSort(this);
		viewLeftArea = new ViewLeftArea(this,areaList);
	}
	
	private void initVaule() {
		mViewArray.add(viewLeftArea);
		mViewArray2.add(viewMiddleType02);
		mViewArray3.add(viewRightSort);
		
		ArrayList<String> mTextArray = new ArrayList<String>();
		ArrayList<String> mTextArray2 = new ArrayList<String>();
		ArrayList<String> mTextArray3 = new ArrayList<String>();
		mTextArray.add("区域");
		mTextArray2.add("分类");
		mTextArray3.add("排序");
		
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView_02.setValue(mTextArray2, mViewArray2);
		expandTabView_03.setValue(mTextArray3, mViewArray3);
	}
	
	private void initListener() {
		viewLeftArea.setOnSelectListener(new ViewLeftArea.OnSelectListener() {
			@Override
			public void getValue(String showText) {
				onRefresh(viewLeftArea, showText,1);
			}
		});
		viewMiddleType02.setOnSelectListener(new ViewMiddleType02.OnSelectListener() {
			@Override
			public void getValue(String showText) {
				onRefresh(viewMiddleType02, showText,2);
			}
		});
		viewRightSort.setOnSelectListener(new ViewRightSort.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewRightSort, showText,3);
			}
		});
	}
	
	/**
	 * 列表点击提交后结果
	 * @param view
	 * @param showText
	 * @param typeFalg 区域、分类还是排序筛选 1 2 3
	 */
	private void onRefresh(View view, String showText,int typeFalg) {
		// All three drop-downs are closed first, then only the bar named by typeFalg is retitled.
		// For example, typeFalg 2 puts showText on the category bar, and any value other than 1 to
		// 3 only closes the drop-downs.
		expandTabView.onPressBack();
		expandTabView_02.onPressBack();
		expandTabView_03.onPressBack();
		if (typeFalg == 1){
			expandTabView.setTitle(showText, 0);
		}else if(typeFalg == 2){
			expandTabView_02.setTitle(showText, 0);
		}else if(typeFalg == 3){
			expandTabView_03.setTitle(showText, 0);
		}
		type = 1;
	}
	
	/**
	 * 按当前筛选条件重新加载商家和商品列表
	 */
	public void reflesh() {
		// Area, category and sort values are read from static fields on the view classes, so both
		// fragments see whatever the filter views last stored. Both reload from page 1 with
		// pagesize items.
		page1.getDateList02(1, 1, pagesize,ViewLeftArea.typeflag,ViewLeftArea.businessTypeId,ViewMiddleType02.businessTypeId,ViewRightSort.sortTypeId);
		page2.getProductsList(1, 1, pagesize,ViewLeftArea.typeflag,ViewLeftArea.businessTypeId,ViewMiddleType02.businessTypeId,ViewRightSort.sortTypeId);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A reload happens only when neither fragment holds any items, which avoids refetching
		// lists the user already has.
		if(page1.list2.size() == 0 && page2.list2.size() == 0){
			page1.flag = 3;
			page2.flag = 3;
			reflesh();
		}
		// When the cached city changes to a real one, the area list is refilled in place inside viewLeftArea and
		// rebuilt, and locationCityId is updated so this runs once per change. Both branches can
		// run in the same resume, each starting its own reload.
		if(CacheUtil.cityid > 0 && locationCityId != CacheUtil.cityid){
			areaList = AreaDB.queryAreaById(CacheUtil.cityid);
			locationCityId = CacheUtil.cityid;
			viewLeftArea.areaList.clear();
			viewLeftArea.areaList.addAll(areaList);
			viewLeftArea.init(this);
			page1.flag = 3;
            page2.flag = 3;
            reflesh();
		}
	}
}
