/*
 * Shows the four fixed labels in one column and hides view_region's second list. Row n becomes
 * sort id n - 1. onPick stores that id and reloads page 1 of the host, which must be a
 * TypeListActivity. The listener then gets the id as text together with the row's label.
 * Subclasses override onPick to keep their own state and reload another host.
 */
package com.brivovo.weimiaolife.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivovo.weimiaolife.TypeListActivity;
import com.brivovo.zmyl.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The sort drop-down of the business list. sortTypeId: -1 none, 0 nearest, 1 best rated, 2 most
 * popular.
 */
public class ViewRight extends LinearLayout implements ViewBaseAction {
	private static final String[] items = { "默认排序", "离我最近", "评价最高", "人气最高" };
	public static int sortTypeId = -1;
	protected Context context;
	private OnSelectListener mOnSelectListener;

	public ViewRight(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_region, this, true);
		ListView listView = (ListView) findViewById(R.id.listView);
		findViewById(R.id.listView2).setVisibility(GONE);
		setBackgroundResource(R.drawable.choosearea_bg_mid);
		TextAdapter2 adapter = new TextAdapter2(context, new ArrayList<String>(Arrays.asList(items)),
				R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
		adapter.setTextSize(14);
		// Row 0 starts highlighted, matching the initial sortTypeId of -1.
		adapter.setSelectedPositionNoNotify(0);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// For example, tapping row 2 stores 1 and sends "1" with that row's label.
				onPick(position - 1);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(String.valueOf(position - 1), items[position]);
				}
			}
		});
	}

	/** Keeps the pick and reloads the host's list. */
	protected void onPick(int sortId) {
		sortTypeId = sortId;
		((TypeListActivity) context).getDateList(1, 10);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(String distance, String showText);
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}
}
