/*
 * Renders a list of Businesses as rows showing an image, name, distance, average price and rating.
 * getView reuses recycled rows through a ViewHolder stored as the view's tag, so findViewById runs
 * only when a row is first inflated. Images load asynchronously through the shared ImageLoader,
 * using the display options from MyApplication.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.MyApplication;
import com.brivovo.weimiaolife.bean.Businesses;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

public class TypeListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Businesses> list;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	DisplayImageOptions options = MyApplication.options;

	public TypeListAdapter(Context context, ArrayList<Businesses> lists) {
		this.context = context;
		list = lists;
		
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Businesses b = list.get(position);

		ViewHolder holder;
		// A recycled convertView always carries the ViewHolder tag set here, because every row
		// this adapter inflates gets one.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.type_list_listview_item_02, null);
			holder = new ViewHolder();

			holder.b_img = (ImageView) convertView.findViewById(R.id.b_img);
			holder.b_name = (TextView) convertView.findViewById(R.id.b_name);
			holder.b_distance = (TextView) convertView
					.findViewById(R.id.b_distance);
			holder.b_address = (TextView) convertView
					.findViewById(R.id.b_address);
			holder.b_commend = (TextView) convertView
					.findViewById(R.id.b_commend);
			holder.b_ratingbar = (RatingBar) convertView.findViewById(R.id.b_ratingbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.b_name.setText(b.getTitle());
		
		ImageLoader.getInstance().displayImage(b.getB_imgurl(), holder.b_img,
				options, animateFirstListener);
		// Distances are in metres and truncated, not rounded. For example, 999.9 shows "999m" and
		// 1500 shows "1km". Zero or negative values show no distance.
		if (b.getB_distance() > 0) {
			if (b.getB_distance() < 1000) {
				int distance = (int) b.getB_distance();
				holder.b_distance.setText(distance+"m");
			}else{
				int distance = (int) (b.getB_distance()/1000.0);
				holder.b_distance.setText(distance+"km");
			}
		} else {
			holder.b_distance.setText("");
		}
		// Every row shows the same fixed label here, not a value taken from the business.
		holder.b_address.setText("套餐");

		// The average price is printed as returned by getB_avg, after a fixed prefix and with no
		// formatting.
		holder.b_commend.setText("人均￥" + b.getB_avg());
		// RatingBar takes a float, so the value is cast before it is set.
		holder.b_ratingbar.setRating((float)b.getB_ratingbar());
		return convertView;
	}

	private class ViewHolder {
		public ImageView b_img;
		public TextView b_address;
		public TextView b_distance;
		public TextView b_name;
		public TextView b_commend;
		public RatingBar b_ratingbar;
	}
}
