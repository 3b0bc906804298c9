/*
 * Builds a screen with an auto-playing banner of three placeholder slides above two swipeable
 * tabs, one holding BusinessListFragment and the other ProductsListFragment. initUI finds and
 * configures both widgets and wires in the fragments, then initData fills the banner. The banner
 * view must therefore be looked up before any slides are added.
 */
package com.brivovo.weimiaolife;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.sliding.AbSlidingPlayView;
import com.ab.view.sliding.AbSlidingTabView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.zmyl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：商家界面
 * 
 */
public class BusinessActivity extends BaseActivity {

	private AbSlidingPlayView fl_AbSlidingPlayView;
	private AbSlidingTabView fl_mAbSlidingTabView;
	private FragmentManager manager;
	private FragmentTransaction transaction;

	/**
	 * One listener instance is shared by every banner image load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Display options are read from the application-wide field once, when the activity is
	 * constructed.
	 */
	DisplayImageOptions options = MyApplication.options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_list_02);

		// initUI must come first, because addHotData adds slides to the banner field that initUI
		// assigns.
		initUI();
		initData();
	}

	private void initData() {
		addHotData();
	}

	private void initUI() {
		// ---轮播图--
		fl_AbSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.fl_AbSlidingPlayView);
		// Playback starts before any slide exists; addHotData adds the slides afterwards.
		fl_AbSlidingPlayView.startPlay();
		  // 设置广告条的点样式
		fl_AbSlidingPlayView.setPageLineHorizontalGravity(Gravity.CENTER);
        // Banner taps are received but do nothing.
        fl_AbSlidingPlayView.setOnItemClickListener(new AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
               
            }
        });
		// ---轮播图结束---

		// ---上方导航页---
		fl_mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.fl_mAbSlidingTabView);
		// ---导航页的fragment---
		fl_mAbSlidingTabView.getViewPager().setOffscreenPageLimit(2);
		// Each tab fragment gets a bundle holding a freshly constructed Businesses under the key
		// "business".
		BusinessListFragment page1 = new BusinessListFragment();
		Bundle b1 = new Bundle();
		Businesses business = new Businesses();
		b1.putSerializable("business", business);
		page1.setBundle(b1);

		ProductsListFragment page2 = new ProductsListFragment();
		Bundle b2 = new Bundle();
		Businesses business2 = new Businesses();
		b2.putSerializable("business", business2); 
		page2.setBundle(b2);      

		// 添加自定义的页
		List<Fragment> mFragments = new ArrayList<Fragment>();
		// Fragment order must match the tabTexts order below: the first tab is 消费返现 and the second
		// is 尊享套餐.
		mFragments.add(page1);
		mFragments.add(page2); 
		// 添加自定义的导航标题
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("消费返现");
		tabTexts.add("尊享套餐");
		//相关设置
		fl_mAbSlidingTabView.setTabTextColor(Color.BLACK);	
		fl_mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));
		fl_mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		fl_mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top); 
		// 将前面定义好的fragment和tab文字 设置到自带的mAbSlidingTabView中
		fl_mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		//设置界面
		fl_mAbSlidingTabView.setTabPadding(20, 8, 20, 8);  
		// ---导航页结束---

	}

	// 添加热点数据
	private void addHotData() {
		// mInflater is a field inherited from a superclass; it is assigned here before the loop
		// uses it.
		mInflater = getLayoutInflater();

		for (int i = 0; i < 3; i++) {
			View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
			ImageView mPlayImage = (ImageView) mPlayView
					.findViewById(R.id.mPlayImage);
			TextView mPlayText = (TextView) mPlayView
					.findViewById(R.id.mPlayText);
			mPlayText.setTextAppearance(getApplicationContext(),
					R.style.AudioFileInfoOverlayText);
			mPlayText.setText("商家" + i);
			ImageLoader.getInstance().displayImage("assets://loginback.jpg",
					mPlayImage, options, animateFirstListener); 
			fl_AbSlidingPlayView.addView(mPlayView);
		}
	}

}
