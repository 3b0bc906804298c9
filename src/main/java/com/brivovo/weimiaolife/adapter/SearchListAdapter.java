/*
 * Supplies rows for a list of strings using the search_list_01 layout. getView inflates a row and
 * tags it with a ViewHolder only when no recycled row is offered, and the one value it writes is a
 * fixed distance text at that point. The string at the position is not read, so recycled rows come
 * back exactly as they were. The row count follows the size of the list passed in.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.MyApplication;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<String> list;
	
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options = MyApplication.options;
	
	public SearchListAdapter(Context context,ArrayList<String> lists) {
		this.context=context;
		list=lists;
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
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_list_01, null);
			ViewHolder vh = new ViewHolder();
			vh.s_img = (ImageView) convertView
					.findViewById(R.id.s_img);
			vh.b_name=(TextView) convertView.findViewById(R.id.business_name);
			vh.b_distance=(TextView) convertView.findViewById(R.id.distance);
			vh.b_introduce=(TextView) convertView.findViewById(R.id.introduce);
			vh.b_comment=(TextView) convertView.findViewById(R.id.star_comment);
			
			// The distance text is the fixed value 6.8km for every row.
			vh.b_distance.setText("6.8km");
			
			convertView.setTag(vh);
		}
		return convertView;
	}
	
	private class ViewHolder{
		public TextView b_name,b_distance,b_introduce,b_comment,b_price;
		public ImageView s_img;
	}
	
}
