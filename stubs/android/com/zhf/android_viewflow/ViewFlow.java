// Stand-in for android-viewflow's ViewFlow: horizontal pages, one view of the adapter each.
package com.zhf.android_viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Stand-in for android-viewflow's ViewFlow: horizontal pages, one view of the adapter each.
 */
public class ViewFlow extends ViewPager {
	private Adapter mAdapter;
	private CircleFlowIndicator mIndicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mIndicator != null) {
					mIndicator.onSwitched(position);
				}
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		final PagerAdapter pages = new PagerAdapter() {
			@Override
			public int getCount() {
				return mAdapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = mAdapter.getView(position, null, container);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				pages.notifyDataSetChanged();
				if (mIndicator != null) {
					mIndicator.setCount(mAdapter.getCount());
				}
			}
		});
		super.setAdapter(pages);
	}

	public void setSelection(int position) {
		setCurrentItem(position, false);
	}

	public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setCount(mAdapter == null ? 0 : mAdapter.getCount());
		mIndicator.onSwitched(getCurrentItem());
	}
}
