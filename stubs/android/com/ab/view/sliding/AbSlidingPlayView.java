// Stand-in for AndBase's playing banner: the added views are pages that turn by themselves every * few seconds once startPlay is called, with a line of dots for the current page.
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.view.listener.AbOnItemClickListener;

import java.util.ArrayList;

/**
 * Stand-in for AndBase's playing banner: the added views are pages that turn by themselves every
 * few seconds once startPlay is called, with a line of dots for the current page. addView and
 * removeAllViews work on the pages.
 */
public class AbSlidingPlayView extends FrameLayout {
	private static final long PLAY_INTERVAL = 5000;
	private ViewPager mViewPager;
	private LinearLayout mNavLayout;
	private ArrayList<View> mListViews = new ArrayList<View>();
	private AbOnItemClickListener mOnItemClickListener;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean playing = false;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (playing && mListViews.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mListViews.size(), true);
			}
			if (playing) {
				handler.postDelayed(this, PLAY_INTERVAL);
			}
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		super.addView(mViewPager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mNavLayout = new LinearLayout(context);
		super.addView(mNavLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mListViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				View v = mListViews.get(position);
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onClick(position);
						}
					}
				});
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav();
			}
		});
	}

	@Override
	public void addView(View child) {
		mListViews.add(child);
		mViewPager.getAdapter().notifyDataSetChanged();
		updateNav();
	}

	@Override
	public void removeAllViews() {
		mListViews.clear();
		mViewPager.getAdapter().notifyDataSetChanged();
		updateNav();
	}

	public void startPlay() {
		if (!playing) {
			playing = true;
			handler.postDelayed(runnable, PLAY_INTERVAL);
		}
	}

	public void setPageLineHorizontalGravity(int gravity) {
		mNavLayout.setGravity(gravity);
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private void updateNav() {
		mNavLayout.removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mListViews.size(); i++) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(i == mViewPager.getCurrentItem() ? 0xffffffff : 0x80ffffff);
			ImageView iv = new ImageView(getContext());
			iv.setImageDrawable(dot);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size / 2, size / 2, size / 2);
			mNavLayout.addView(iv, lp);
		}
	}
}
