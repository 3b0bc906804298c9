/*
 * Shows the user's saved products and shops in two sliding tabs and offers a city picker popup.
 * onCreate loads city names from the local city table, sends guests to the login screen, then
 * builds the tabs. onResume reloads both tab fragments whenever a user id is cached, so coming
 * back from login refreshes them. The popup lists the city names and writes the chosen one into
 * the city label.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.sliding.AbSlidingTabView;
import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.bean.City;
import com.brivovo.weimiaolife.database.CityDB;
import com.brivovo.weimiaolife.http.CacheUtil;
import com.brivovo.zmyl.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {

	private ImageView comment_list_back;

	private ArrayList<City> cityList = new ArrayList<City>();

	/**
	 * City names for the popup, filled by initData from the city table, or one default name when
	 * the table is empty.
	 */
	private String[] cityTitle = null;

	private String[] title = { "郑州", "长沙", "开封", "洛阳", "信阳" };

	// 添加弹出框
	private PopupWindow popupWindow;

	private ListView listView;

	private LinearLayout layout;

	private RelativeLayout collection_city_rl;

	private TextView collection_city;

	private AbSlidingTabView mAbSlidingTabView;
	private BusinessListFragment page1 ;// 商家


	private ProductsListFragment page2 ;// 商品
	private FragmentManager manager;
	private FragmentTransaction transaction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);

		initData();
		// Login starts without finishing this screen, so the tabs are still built and the user
		// returns here, where onResume reloads them if login set a user id.
		if( CacheUtil.userid == 0 ) {
			Toast.makeText(CollectionActivity.this, "查看收藏，请先登录！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(CollectionActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		
		initUI();
	}
	
	private void initData() {
		cityList = CityDB.queryAllCityList();
		// An empty table keeps the one-entry fallback, and the loop below then runs zero times,
		// leaving that default in place.
		if (cityList.size() > 0) {
					cityTitle = new String[cityList.size()];
		} else {
			cityTitle = new String[] { "郑州", };
		}
		for (int i = 0; i < cityList.size(); i++) {
			cityTitle[i] = cityList.get(i).getCityname();
		}
	}

	/** ***********************回退键********************************* */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initUI() {
		comment_list_back = (ImageView) findViewById(R.id.comment_list_back);
		comment_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		collection_city_rl = (RelativeLayout) findViewById(R.id.collection_city_rl);
		collection_city = (TextView) findViewById(R.id.collection_city);
		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		// With a limit of 3 and only two tabs, both fragments stay alive while switching.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(3);

		// 分页请求
		page2 = new ProductsListFragment();
		// Both fragments get an empty Businesses and flag 2 through setBundle.
		Bundle b2 = new Bundle();
		Businesses business2 = new Businesses();
		b2.putSerializable("business", business2);
		b2.putInt("flag", 2);
		page2.setBundle(b2);

		// 分页请求
		page1 = new BusinessListFragment();
		Bundle b1 = new Bundle();
		Businesses business = new Businesses();
		b1.putSerializable("business", business);
		b1.putInt("flag", 2);
		page1.setBundle(b1);

		// Fragment order must match tabTexts: products first, shops second.
		List<Fragment> mFragments = new ArrayList<Fragment>();
		mFragments.add(page2);
		mFragments.add(page1);

		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("商品");
		tabTexts.add("商家");

		mAbSlidingTabView.setTabTextColor(Color.BLACK);
		mAbSlidingTabView.setTabSelectColor(Color.rgb(0x1E, 0xA8, 0x83));
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		mAbSlidingTabView.setTabPadding(20, 8, 20, 8);
	}

	/**
	 * Each call inflates a new popup sized to half the display width and height. On a 1080x1920
	 * display it is 540x960, placed at x,y from the top-left of the window.
	 */
	public void showPopupWindow(int x, int y) {
		layout = (LinearLayout) LayoutInflater.from(CollectionActivity.this)
				.inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(CollectionActivity.this,
				R.layout.text, R.id.tv_text, cityTitle));

		popupWindow = new PopupWindow(CollectionActivity.this);
		// PopupWindow dismisses on outside touches only when a background is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(this.getWindowManager().getDefaultDisplay()
				.getWidth() / 2);
		popupWindow.setHeight(this.getWindowManager().getDefaultDisplay()
				.getHeight() / 2);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation(collection_city_rl, Gravity.TOP
				| Gravity.LEFT, x, y);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 indexes the same cityTitle array the adapter shows. Only the label changes;
				// the tabs are not reloaded.
				collection_city.setText(cityTitle[arg2]);
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Guests (userid 0) skip the reload.
		if (CacheUtil.userid > 0) {
			if (page1 != null) {
				page1.reflash();
			}
			if (page2 != null) {
				page2.reflash();
			}
		}
	}
}
