/*
 * Fills the grid of a business's pictures from ProductPics. It reuses the home page's grid cell,
 * loads the picture asynchronously and puts its description below.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.weimiaolife.MyApplication;
import com.brivovo.weimiaolife.bean.ProductPics;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.zmyl.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A business's pictures, a thumbnail and its caption a cell.
 */
public class BusinessPicsGridViewAdapter extends BeanListAdapter<ProductPics> {
	public BusinessPicsGridViewAdapter(Context context, ArrayList<ProductPics> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.subscription_grid_item, null);
		ProductPics pp = list.get(position);
		// The address goes to ImageLoader as stored, with no photoDir in front, unlike in
		// ActivityAdapter.
		ImageLoader.getInstance().displayImage(pp.getPicaddress(), (ImageView) convertView.findViewById(R.id.grid_img),
				MyApplication.options, new AnimateFirstDisplayListener());
		((TextView) convertView.findViewById(R.id.grid_name)).setText(pp.getPicdesc());
		return convertView;
	}
}
