// Stand-in for AndBase's sliding tabs: a row of tab titles over a ViewPager of fragments.
package com.ab.view.sliding;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndBase's sliding tabs: a row of tab titles over a ViewPager of fragments. Its
 * context must be a FragmentActivity.
 */
public class AbSlidingTabView extends LinearLayout {
	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private List<TextView> tabItemList = new ArrayList<TextView>();
	private List<Fragment> pagerItemList = new ArrayList<Fragment>();
	private int tabTextColor = 0xff000000;
	private int tabSelectColor = 0xff000000;
	private int tabBackgroundResource = 0;
	private int[] tabPadding = { 0, 0, 0, 0 };

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mViewPager = new ViewPager(context);
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pagerItemList.get(position);
			}

			@Override
			public int getCount() {
				return pagerItemList.size();
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public void addItemViews(List<String> tabTexts, List<Fragment> fragments) {
		pagerItemList.addAll(fragments);
		for (String text : tabTexts) {
			final int index = tabItemList.size();
			TextView tab = new TextView(getContext());
			tab.setText(text);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			tabItemList.add(tab);
			mTabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		mViewPager.getAdapter().notifyDataSetChanged();
		styleTabs();
	}

	public void setTabTextColor(int tabColor) {
		tabTextColor = tabColor;
		styleTabs();
	}

	public void setTabSelectColor(int tabColor) {
		tabSelectColor = tabColor;
		styleTabs();
	}

	public void setTabBackgroundResource(int resid) {
		tabBackgroundResource = resid;
		styleTabs();
	}

	public void setTabLayoutBackgroundResource(int resid) {
		mTabLayout.setBackgroundResource(resid);
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		tabPadding = new int[] { left, top, right, bottom };
		styleTabs();
	}

	private void styleTabs() {
		for (TextView tab : tabItemList) {
			if (tabBackgroundResource != 0) {
				tab.setBackgroundResource(tabBackgroundResource);
			}
			tab.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
		}
		selectTab(mViewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabItemList.size(); i++) {
			tabItemList.get(i).setSelected(i == position);
			tabItemList.get(i).setTextColor(i == position ? tabSelectColor : tabTextColor);
		}
	}
}
