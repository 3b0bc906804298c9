/*
 * Builds full-page rows for a product photo gallery, each with a zoomable PhotoView, a page
 * counter and a scrollable description. getView inflates a new products_photos_item view for every
 * position and loads the image through the shared ImageLoader with the application-wide display
 * options. Image addresses are passed to the loader as they are, with no directory prefix added.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.MyApplication;
import com.brivovo.weimiaolife.bean.ProductPics;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.weimiaolife.util.EmptyUtil;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ProductsPhotosListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<ProductPics> list;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Display options come from the application's shared static options.
	 */
	DisplayImageOptions options = MyApplication.options;
	
	public ProductsPhotosListAdapter(Context context, ArrayList<ProductPics> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProductPics pp = list.get(position);
		convertView = LayoutInflater.from(context).inflate(
				R.layout.products_photos_item, null);
		
		TextView news_page = (TextView) convertView	.findViewById(R.id.photo_info_page);
		// Positions are zero-based, so the first of five photos reads 1/5.
		news_page.setText((position + 1) + "/" + getCount());
		
		PhotoView photo_info_photo = (PhotoView) convertView.findViewById(R.id.photo_info_photo);
		// The picaddress_cp value is used when it is non-empty, otherwise picaddress.
		if (EmptyUtil.IsNotEmpty(pp.getPicaddress_cp())) {
			ImageLoader.getInstance().displayImage(pp.getPicaddress_cp(),	photo_info_photo,options, animateFirstListener);
		} else {
			ImageLoader.getInstance().displayImage(pp.getPicaddress(), photo_info_photo, options, animateFirstListener);
		}
		
		TextView photo_info_desc = (TextView) convertView.findViewById(R.id.photo_info_desc);
		// Lets a long description scroll inside its own text view rather than stretch the row.
		photo_info_desc.setMovementMethod(ScrollingMovementMethod.getInstance());
		// A description equal to the text "null" is shown as empty.
		if("null".equals(pp.getPicdesc())){
			photo_info_desc.setText("");			
		}else{
			photo_info_desc.setText(pp.getPicdesc());
		}
		
		return convertView;
	}
	
}
