/*
 * Inflates view_region into two columns. The left column lists the given types, and a tap there
 * loads that type's sub-types from BusinessTypeDB into the right column. children and
 * childrenItemName are refilled together, so a right-column index reaches the matching
 * BusinessType. The listener only ever receives a display name.
 */
package com.brivovo.weimiaolife.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.weimiaolife.database.BusinessTypeDB;
import com.brivovo.zmyl.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A type drop-down: the given types on the left, a type's sub-types on the right. A type with no
 * sub-types, or a sub-type, is the pick the listener hears.
 */
public class ViewMiddle extends LinearLayout implements ViewBaseAction {
	private OnSelectListener mOnSelectListener;
	private LinkedList<String> childrenItemName = new LinkedList<String>();
	private ArrayList<BusinessType> children = new ArrayList<BusinessType>();

	public ViewMiddle(Context context, final ArrayList<BusinessType> typeList) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_region, this, true);
		ListView regionListView = (ListView) findViewById(R.id.listView);
		ListView plateListView = (ListView) findViewById(R.id.listView2);
		setBackgroundResource(R.drawable.choosearea_bg_mid);
		ArrayList<String> groupsName = new ArrayList<String>();
		for (BusinessType bt : typeList) {
			groupsName.add(bt.getTypename());
		}
		// Created before the left listener so that listener can refresh it; it reads
		// childrenItemName directly, so refilling that list and notifying redraws the right
		// column.
		final TextAdapter2 plateListViewAdapter = new TextAdapter2(context, childrenItemName,
				R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
		TextAdapter2 earaListViewAdapter = new TextAdapter2(context, groupsName, R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(14);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				children.clear();
				// Each left tap replaces the previous sub-types, so the right column only shows
				// the children of the last tapped type.
				children.addAll(BusinessTypeDB.queryTypeListById(typeList.get(position).getTypeid(), 1, 0, 10000, 0));
				childrenItemName.clear();
				for (BusinessType bt : children) {
					childrenItemName.add(bt.getTypename());
				}
				plateListViewAdapter.notifyDataSetChanged();
				// A type with sub-types reports nothing here; the pick waits for a right-column
				// tap.
				if (children.isEmpty() && mOnSelectListener != null) {
					mOnSelectListener.getValue(typeList.get(position).getTypename());
				}
			}
		});
		plateListViewAdapter.setTextSize(12);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					// The row position indexes children directly, which holds because both lists
					// were rebuilt together on the last left tap.
					mOnSelectListener.getValue(children.get(position).getTypename());
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(String showText);
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}
}
