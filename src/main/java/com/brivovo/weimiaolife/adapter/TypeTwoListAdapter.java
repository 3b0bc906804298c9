/*
 * Shows each BusinessType's type name in a text cell.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

/**
 * The sub-types of a search, a name a cell.
 */
public class TypeTwoListAdapter extends ArrayAdapter<BusinessType> {
	public TypeTwoListAdapter(Context context, ArrayList<BusinessType> list) {
		super(context, R.layout.text, R.id.tv_text, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter inflates or reuses the cell and writes the item's toString into it; the
		// next line replaces that text with the type name.
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.tv_text)).setText(getItem(position).getTypename());
		return view;
	}
}
