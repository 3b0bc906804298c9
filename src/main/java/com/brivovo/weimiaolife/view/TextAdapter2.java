/*
 * Backs a ListView with plain TextViews, one per string in the caller's list, and gives the
 * selected row its own background drawable. A tap stores that row as selected, redraws the list
 * and then calls the listener. setSelectedPositionNoNotify moves the mark without a redraw, for
 * use before the list is attached or before the caller's own notify.
 */
package com.brivovo.weimiaolife.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One line of text a row for the drop-down lists. It keeps the caller's list, so refilling that
 * list and notifying shows the new rows. A tap selects the row and tells the listener.
 */
public class TextAdapter2 extends BaseAdapter {
	private Context mContext;
	private List<String> mListData;
	/**
	 * -1, or any position outside the list, leaves every row with the normal background.
	 */
	private int selectedPos = -1;
	private float textSize = 14;
	private int selectedDrawble;
	private int normalDrawbleId;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter2(Context context, List<String> listData, int sId, int nId) {
		mContext = context;
		mListData = listData;
		selectedDrawble = sId;
		normalDrawbleId = nId;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is cast straight to TextView, so convertView must come from this adapter.
		TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
		// 12dp is converted to pixels for the screen density; for example, a density of 2.0 gives
		// 24 px on every side.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
		view.setPadding(padding, padding, padding, padding);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setTextColor(0xff333333);
		view.setText(mListData.get(position));
		// The background is reset on every bind, so a recycled row cannot keep an earlier selected
		// look.
		view.setBackgroundResource(position == selectedPos ? selectedDrawble : normalDrawbleId);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}
}
