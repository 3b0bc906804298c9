/*
 * Shows search results for a query or a business type in two sliding tabs, products first and
 * businesses second, each a fragment that loads its own data. onCreate reads "name" and "typeid"
 * from the intent, loads the child types of a positive typeid into a grid, then builds the tabs
 * with bundles carrying the same name and typeid. Tapping a grid cell re-targets both fragments
 * and reloads their first page, and onResume reloads any fragment whose list is still empty.
 * Dropdown filters, a city popup and a Handler reacting to load results sit beside this, each set
 * up by its own helper.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.sliding.AbSlidingTabView;
import com.brivovo.weimiaolife.adapter.SearchListAdapter;
import com.brivovo.weimiaolife.adapter.TypeTwoListAdapter;
import com.brivovo.weimiaolife.bean.Area;
import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.bean.City;
import com.brivovo.weimiaolife.database.BusinessTypeDB;
import com.brivovo.weimiaolife.view.ExpandTabView;
import com.brivovo.weimiaolife.view.ViewLeft;
import com.brivovo.weimiaolife.view.ViewMiddle;
import com.brivovo.weimiaolife.view.ViewMiddle2;
import com.brivovo.weimiaolife.view.ViewRight;
import com.brivovo.zmyl.R;

import java.util.ArrayList;
import java.util.List;

public class SearchList extends BaseActivity {
	private LinearLayout layout;
	private ListView listView;
	private PopupWindow popupWindow;
	private SearchListAdapter myAdapter;
	private ExpandTabView expandTabView;
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	private ViewMiddle2 viewMiddle2;
	private ViewRight viewRight;
	private ExpandTabView expandTabView_02;
	private ExpandTabView expandTabView_03;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private ArrayList<View> mViewArray2 = new ArrayList<View>();
	private ArrayList<View> mViewArray3 = new ArrayList<View>();
	private MyGridView sb_GridView;
	private TypeTwoListAdapter myAdapter02;

	private int typeid = 0;
	private ArrayList<String> list1 = new ArrayList<String>();
	private ArrayList<Businesses> lists = new ArrayList<Businesses>();
	private TextView currentSearch;
	private ImageView search_list_back;
	private ImageView search;
	private Handler handler;
	int page = 1;
	int pagesize = 10;
	int type=2;

	private ArrayList<City> cityList = new ArrayList<City>();
	private String[] cityTitle = null;

	private AbSlidingTabView sAbSlidingTabView;
	// 查询内容
	private String currentSearchName;
	// 商家Fragment
	private BusinessListFragment page1;
	// 商品Fragment
	private ProductsListFragment page2;

	private RelativeLayout type_list_city_rl;
	private LinearLayout type_list_ll;
	private TextView type_list_city;
	private int locationCityId=1;

	private ArrayList<Area> areaList = new ArrayList<Area>();
	private ArrayList<BusinessType> oneBtList = new ArrayList<BusinessType>();;
	private ArrayList<BusinessType> btList = new ArrayList<BusinessType>();;
	private String[] title = {"郑州", "长沙", "开封", "洛阳", "信阳"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, since a window feature can't be
		// added once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);
		currentSearchName = getIntent().getStringExtra("name");
		// 0 is the default when the extra is absent; getBtTwo and the title label treat only
		// positive ids as a type.
		typeid = getIntent().getIntExtra("typeid", 0);
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Codes: 0 reports a load failure, 1 refreshes the list, 5 refreshes and says the
				// data is already current; any other code is still consumed by returning true.
				int msgId = msg.what;
				if (msgId == 0) {
					Toast.makeText(SearchList.this,"商家数据加载异常，请重新加载！",
							Toast.LENGTH_SHORT).show();
				}else if (msgId == 1) {
					myAdapter.notifyDataSetChanged();
				}else if (msgId == 5) {
					myAdapter.notifyDataSetChanged();
					Toast.makeText(SearchList.this, "已是最新数据", Toast.LENGTH_SHORT)
					.show();
				}
				return true;
			}

		});
		initData();
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty list means the fragment has nothing shown, so it gets flag 1, the activity's
		// typeid and the current name and reloads; a non-empty list is left alone, so coming back
		// to the screen doesn't refetch.
		if(page1.list1.size()==0){
			page1.flag=1;
			page1.typeid=typeid;
			page1.currentSearchName=currentSearchName;
			page1.reflash();
		}
		if(page2.list1.size()==0){
			page2.flag=1;
			page2.typeid=typeid;
			page2.currentSearchName=currentSearchName;
			page2.reflash();
		}
	}

	private void initData() {
		getBtTwo();
	}

	/**
	 * Only for a positive typeid: loads the child types from BusinessTypeDB and, if any exist,
	 * puts an entry for the parent type itself at index 0, named after the search, so the first
	 * grid cell selects the whole type. With typeid 0 or no children, btList stays empty and the
	 * grid shows nothing.
	 */
	private void getBtTwo() {
		btList.clear();
		if(typeid>0){
			btList.addAll(BusinessTypeDB.queryTypeListById(typeid, 1, 0, 10000, 0));
			if (btList.size() > 0) {
				BusinessType pbt = new BusinessType();
				pbt.setTypeid(typeid);
				pbt.setTypename(currentSearchName);
				btList.add(0, pbt);
			}
		}
	}

	/**
	 * @Description: 初始化头部UI
	 */
	private void initUI() {
		sb_GridView = (MyGridView) findViewById(R.id.sb_GridView);
		myAdapter02 = new TypeTwoListAdapter(this, btList);
		// 解决默认的Selector问题
		sb_GridView.setSelector(new ColorDrawable(0x000));
		sb_GridView.setAdapter(myAdapter02);
		sb_GridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked entry's name becomes the label, but the activity's typeid field is
				// not changed, so onResume still uses the id from the intent.
				currentSearchName = btList.get(position).getTypename();
				currentSearch.setText("当前搜索："
						+ currentSearchName + "分类");
				page1.typeid = btList.get(position).getTypeid();
				page2.typeid = btList.get(position).getTypeid();
				// A new type replaces what the tabs show, even after a load-more.
				page1.type = 1;
				page2.type = 1;
				// Both tabs start again from page 1 with 10 rows under the new type.
				page1.getBusinessSearchList(1, 10);
				page2.getSearchProductsList(1, 10);
			}
		});

		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen stays open underneath; SearchActivity finishes itself after it
				// launches a new result list.
				Intent it = new Intent(SearchList.this, SearchActivity.class);
				startActivity(it);
			}
		});
		search_list_back = (ImageView) findViewById(R.id.search_list_back);
		search_list_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();
			}
		});
		currentSearch = (TextView) findViewById(R.id.current_search);
		// A positive typeid means the name is a category, so the label adds the category suffix.
		if(typeid>0){
			currentSearch.setText("当前搜索："
					+ currentSearchName+"分类");
		}else{
			currentSearch.setText("当前搜索："
					+ currentSearchName);
		}
		sAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.sAbSlidingTabView);
		// Each fragment gets an empty Businesses object and flag 1 in its bundle, along with the
		// search name and typeid.
		page2 = new ProductsListFragment();
		Bundle b2 = new Bundle();
		Businesses business2 = new Businesses();
		b2.putSerializable("business", business2);
		b2.putInt("flag", 1);
		b2.putString("searchname", currentSearchName);
		b2.putInt("typeid", typeid);
		page2.setBundle(b2);
		page1 = new BusinessListFragment();
		Bundle b1 = new Bundle();
		Businesses business = new Businesses();
		b1.putSerializable("business", business);
		b1.putInt("flag", 1);
		b1.putString("searchname", currentSearchName);
		b1.putInt("typeid", typeid);
		page1.setBundle(b1);

		List<Fragment> mFragments = new ArrayList<Fragment>();
		// Fragments and tab texts are added in the same order, so tab 0 is products and tab 1 is
		// businesses.
		mFragments.add(page2);
		mFragments.add(page1);

		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("商品");
		tabTexts.add("商家");

		sAbSlidingTabView.setTabTextColor(0xff000000);
		sAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));
		sAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		sAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
		sAbSlidingTabView.addItemViews(tabTexts, mFragments);
		sAbSlidingTabView.setTabPadding(20, 8, 20, 8);
	}

	/**
	 * @Description: 初始化控件
	 */
	private void initView() {
		// Creates the dropdown panels for the three ExpandTabViews, giving the type and area
		// panels the lists they display.
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		expandTabView_02 = (ExpandTabView) findViewById(R.id.expandtab_view_02);
		expandTabView_03 = (ExpandTabView) findViewById(R.id.expandtab_view_03);

		viewLeft = new ViewLeft(this);
		viewMiddle = new ViewMiddle(this, oneBtList);
		viewRight = new ViewRight(this);
		viewMiddle2 = new ViewMiddle2(this, areaList);

	}

	/**
	 * @Description: 给tabview数据进行初始化
	 */
	private void initVaule() {
		// Each ExpandTabView gets one title and one panel: area, type and sort, in that order.
		mViewArray.add(viewMiddle2);
		mViewArray2.add(viewMiddle);
		mViewArray3.add(viewRight);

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

	/**
	 * @Description: 给tabview传递数值
	 */
	private void initListener() {

		// Each panel reports with its own code, 1 for area, 2 for type and 3 for sort, which
		// onRefresh uses to pick the tab title to change.
		viewMiddle2.setOnSelectListener(new ViewMiddle2.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				onRefresh(viewMiddle2, showText, 1);
			}
		});

		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				onRefresh(viewMiddle, showText, 2);
			}
		});

		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				// The distance value goes no further; only the label reaches onRefresh.
				onRefresh(viewRight, showText, 3);
			}
		});
	}

	private void onRefresh(View view, String showText, int type) {
		// All three dropdowns are closed first, so a choice in one never leaves another open.
		expandTabView.onPressBack();
		expandTabView_02.onPressBack();
		expandTabView_03.onPressBack();

		if (type == 1) {
			// Title index 0 because each ExpandTabView holds a single tab.
			expandTabView.setTitle(showText, 0);
		} else if (type == 2) {
			expandTabView_02.setTitle(showText, 0);
		} else if (type == 3) {
			expandTabView_03.setTitle(showText, 0);
		}
	}

	/**
	 * Matches by reference identity and searches mViewArray only, so it returns 0 for viewMiddle2
	 * and -1 for any other view.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @Description: 自定义弹出地址选择框
	 */
	public void showPopupWindow(int x, int y) {

		/********** 创建PopupWindow实例 *********/
		// 使用LayoutInflater获得View
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog,
				null);
		// 获得ListView实例
		 listView = (ListView) layout.findViewById(R.id.lv_dialog);
		 listView.setAdapter(new ArrayAdapter<String>(SearchList.this,
				 R.layout.text, R.id.tv_text, cityTitle));
		 popupWindow = new PopupWindow(this);

		 // PopupWindow needs a background on older Android versions for outside touches to dismiss
		 // it.
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 // Half the screen width and height, e.g. 540x960 on a 1080x1920 display.
		 popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		 popupWindow.setHeight(getWindowManager().getDefaultDisplay().getHeight() / 2);
		 // Together with focusable, a touch outside the popup closes it.
		 popupWindow.setOutsideTouchable(true);
		 popupWindow.setFocusable(true);

		popupWindow.setContentView(layout);
		// Offsets x and y are measured from the top-left of the window that expandTabView belongs
		// to.
		popupWindow.showAtLocation(expandTabView, Gravity.TOP | Gravity.LEFT, x, y);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				type_list_city.setText(cityTitle[position]);
				popupWindow.dismiss();
				// Dropping the reference means the next showPopupWindow call builds a fresh popup
				// and list.
				popupWindow = null;
			}
		});

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * Appends five "1" strings to list1 on each call and returns that same list, so repeated calls
	 * keep growing it.
	 */
	private ArrayList<String> getTestList() {
		list1.add("1");
		list1.add("1");
		list1.add("1");
		list1.add("1");
		list1.add("1");
		return list1;
	}
}
