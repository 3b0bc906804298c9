/*
 * Lists ProductBusinessType entries with a picture, a name and a kind label, inflating a fresh row
 * for each position.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.weimiaolife.MyApplication;
import com.brivovo.weimiaolife.bean.ProductBusinessType;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.zmyl.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Businesses and products of a channel or of the browsing history. A missing list shows no rows.
 */
public class ChannelInfoListAdapter extends BeanListAdapter<ProductBusinessType> {
	public ChannelInfoListAdapter(Context context, ArrayList<ProductBusinessType> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.channel_info_list_item, null);
		// A type of 1 is labelled 商家, and every other value, 0 included, is labelled 商品.
		ProductBusinessType pbt = list.get(position);
		ImageLoader.getInstance().displayImage(pbt.getRelaImgUrl(), (ImageView) convertView.findViewById(R.id.rela_img),
				MyApplication.options, new AnimateFirstDisplayListener());
		((TextView) convertView.findViewById(R.id.rela_name)).setText(pbt.getRelaName());
		((TextView) convertView.findViewById(R.id.rela_type)).setText(pbt.getType() == 1 ? "商家" : "商品");
		return convertView;
	}
}
