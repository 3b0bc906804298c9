/*
 * Fills one row for each ActivityBean among an activity's products, with the name, the promotion
 * price and the regular price struck out. A fresh row is inflated for every position.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovo.weimiaolife.bean.ActivityBean;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

/**
 * The products an activity comes with: name, sale price beside the old one.
 */
public class ActivityProductListAdater extends BeanListAdapter<ActivityBean> {
	public ActivityProductListAdater(Context context, ArrayList<ActivityBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.activity_product_list_item, null);
		ActivityBean ab = list.get(position);
		((TextView) convertView.findViewById(R.id.rela_product_name)).setText(ab.getProductname());
		((TextView) convertView.findViewById(R.id.rela_product_price)).setText("￥" + ab.getPromotionprice());
		TextView allPrice = (TextView) convertView.findViewById(R.id.rela_product_all_price);
		allPrice.setText("￥" + ab.getPrice());
		// Adding STRIKE_THRU_TEXT_FLAG with OR keeps the text's other paint flags as they were.
		allPrice.setPaintFlags(allPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}
}
