// Stand-in for AndBase's pull list: a ListView whose header is row 0.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ab.view.listener.AbOnListViewListener;

import android.widget.ListView;

/**
 * Stand-in for AndBase's pull list: a ListView whose header is row 0. Pulling down at the top
 * refreshes, pulling up at the bottom or tapping the footer loads more; the host ends either with
 * stopRefresh or stopLoadMore.
 */
public class AbPullListView extends ListView {
	/** How far, in pixels, a pull must go before it counts. */
	private static final int PULL_DISTANCE = 60;
	private AbListViewHeader mHeaderView;
	private AbListViewFooter mFooterView;
	private AbOnListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private float mDownY = -1;

	public AbPullListView(Context context) {
		this(context, null);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new AbListViewHeader(context);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new AbListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(false, null);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setLoading(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0 && mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
				float pulled = ev.getRawY() - mDownY;
				mHeaderView.setState(false, pulled > PULL_DISTANCE ? "松开刷新" : pulled > 0 ? "下拉刷新" : null);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float distance = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
			mDownY = -1;
			if (distance > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
				startRefresh();
			} else if (-distance > PULL_DISTANCE && getLastVisiblePosition() >= getCount() - 1) {
				startLoadMore();
			} else if (!mPullRefreshing) {
				mHeaderView.setState(false, null);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		if (mEnablePullRefresh && !mPullRefreshing) {
			mPullRefreshing = true;
			mHeaderView.setState(true, "正在刷新...");
			if (mListViewListener != null) {
				mListViewListener.onRefresh();
			}
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterView.setLoading(true);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}
}
