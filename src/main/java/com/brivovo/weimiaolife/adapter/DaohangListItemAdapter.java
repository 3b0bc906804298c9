/*
 * Lists the map apps from two parallel arrays, giving each position an icon resource id and a
 * name.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.zmyl.R;

/**
 * The map apps to navigate with: an icon and a name a row.
 */
public class DaohangListItemAdapter extends BaseAdapter {
	private Context context;
	private int[] imgIds;
	private String[] texts;

	public DaohangListItemAdapter(Context context, int[] imgIds, String[] texts) {
		this.context = context;
		this.imgIds = imgIds;
		this.texts = texts;
	}

	@Override
	public int getCount() {
		// The count comes from texts alone, so imgIds must have at least as many entries as texts.
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the name, so a click handler can read it through getItemAtPosition.
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.daohang_list_item, null);
		((ImageView) convertView.findViewById(R.id.daohang_img)).setImageResource(imgIds[position]);
		((TextView) convertView.findViewById(R.id.daohang_text)).setText(texts[position]);
		return convertView;
	}
}
