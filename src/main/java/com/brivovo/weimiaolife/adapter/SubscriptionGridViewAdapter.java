/*
 * Fills each grid cell of the home page from a BusinessType: its picture, loaded by ImageLoader
 * with the shared options, and its type name.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.weimiaolife.MyApplication;
import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.zmyl.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The type grid of the home page: a picture and a name a cell.
 */
public class SubscriptionGridViewAdapter extends BeanListAdapter<BusinessType> {
	public SubscriptionGridViewAdapter(Context context, ArrayList<BusinessType> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new cell and ignores convertView, so a cell never shows another
		// position's picture while its own loads.
		convertView = LayoutInflater.from(context).inflate(R.layout.subscription_grid_item, null);
		BusinessType bt = list.get(position);
		ImageLoader.getInstance().displayImage(bt.getPicaddress(), (ImageView) convertView.findViewById(R.id.grid_img),
				MyApplication.options, new AnimateFirstDisplayListener());
		((TextView) convertView.findViewById(R.id.grid_name)).setText(bt.getTypename());
		return convertView;
	}
}
