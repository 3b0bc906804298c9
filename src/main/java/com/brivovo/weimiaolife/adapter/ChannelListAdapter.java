/*
 * Fills a row for each BusinessType with its picture, its type name and the names of its related
 * entries joined into one line.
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
import com.brivovo.weimiaolife.bean.ProductBusinessType;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.zmyl.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The channel groups: a picture, the name and what the group holds.
 */
public class ChannelListAdapter extends BeanListAdapter<BusinessType> {
	public ChannelListAdapter(Context context, ArrayList<BusinessType> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.channel_list_item, null);
		BusinessType bt = list.get(position);
		ImageLoader.getInstance().displayImage(bt.getPicaddress(), (ImageView) convertView.findViewById(R.id.channel_img),
				MyApplication.options, new AnimateFirstDisplayListener());
		((TextView) convertView.findViewById(R.id.channel_name)).setText(bt.getTypename());
		// Builds "A、B、C" from three names: the builder's length puts the separator in front of
		// every name except the first. A null list leaves the text empty.
		StringBuilder names = new StringBuilder();
		if (bt.getRelaList() != null) {
			for (ProductBusinessType pbt : bt.getRelaList()) {
				names.append(names.length() > 0 ? "、" : "").append(pbt.getRelaName());
			}
		}
		((TextView) convertView.findViewById(R.id.channel_rela)).setText(names);
		return convertView;
	}
}
