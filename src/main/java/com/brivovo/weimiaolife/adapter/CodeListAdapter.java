/*
 * Lists an order's OrderCode entries, each with the code as text and its consumption state.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovo.weimiaolife.bean.OrderCode;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

/**
 * The consumption codes of an order: the code, and whether and when a shop has taken it.
 */
public class CodeListAdapter extends BeanListAdapter<OrderCode> {
	public CodeListAdapter(Context context, ArrayList<OrderCode> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.code_list_item, null);
		// A businessid above 0 marks the code as consumed and adds its confirm-time text; 0 or
		// less shows 未消费.
		OrderCode code = list.get(position);
		((TextView) convertView.findViewById(R.id.code_text)).setText(String.valueOf(code.getCode()));
		((TextView) convertView.findViewById(R.id.code_state)).setText(code.getBusinessid() > 0
				? "已消费 " + code.getConfirmtimestr() : "未消费");
		return convertView;
	}
}
