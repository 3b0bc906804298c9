/*
 * Shows each Dynamic entry with its name, creation time text and content, reusing the product
 * comment row layout.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovo.weimiaolife.bean.Dynamic;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

/**
 * The news of businesses and products: who, what and when.
 */
public class BusinessCommentListAdapter extends BeanListAdapter<Dynamic> {
	public BusinessCommentListAdapter(Context context, ArrayList<Dynamic> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.product_comment_list, null);
		Dynamic d = list.get(position);
		((TextView) convertView.findViewById(R.id.product_comment_name)).setText(d.getName());
		((TextView) convertView.findViewById(R.id.product_comment_time)).setText(d.getCreatetimeStr());
		((TextView) convertView.findViewById(R.id.product_comment_content)).setText(d.getContent());
		// The shared layout has a rating bar that these entries have no value for, so it is
		// removed from the row's layout.
		convertView.findViewById(R.id.product_comment_ratingbar).setVisibility(View.GONE);
		return convertView;
	}
}
