/*
 * Keeps the context and the caller's list for subclasses and answers count, item and id, so a
 * subclass writes only getView.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The rows of a list the caller keeps (a missing list has none); subclasses draw a row.
 */
public abstract class BeanListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> list;

	public BeanListAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when the list is reordered.
		return position;
	}
}
