/*
 * Fills one row of the activity list for each ActivityBean. The row shows the first product
 * picture loaded through ImageLoader, the name, the promotion price, the regular price struck out,
 * and the start and end times.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.weimiaolife.MyApplication;
import com.brivovo.weimiaolife.bean.ActivityBean;
import com.brivovo.weimiaolife.http.HttpUrlConfig;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.zmyl.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The activities: picture, name, sale price beside the old one, and when it runs.
 */
public class ActivityAdapter extends BeanListAdapter<ActivityBean> {
	public ActivityAdapter(Context context, ArrayList<ActivityBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so no view from another position is reused and
		// nothing stale needs clearing.
		convertView = LayoutInflater.from(context).inflate(R.layout.activity_list_item, null);
		ActivityBean ab = list.get(position);
		// The picture loads only when the bean has at least one picture; otherwise the layout's
		// own image stays.
		if (ab.getProductPicRelaList() != null && ab.getProductPicRelaList().size() > 0) {
			// photoDir is put in front of the first picture's stored address.
			ImageLoader.getInstance().displayImage(HttpUrlConfig.photoDir + ab.getProductPicRelaList().get(0).getPicaddress_cp(),
					(ImageView) convertView.findViewById(R.id.activity_img), MyApplication.options,
					new AnimateFirstDisplayListener());
		}
		((TextView) convertView.findViewById(R.id.activity_name)).setText(ab.getProductname());
		((TextView) convertView.findViewById(R.id.activity_price)).setText("￥" + ab.getPromotionprice());
		TextView allPrice = (TextView) convertView.findViewById(R.id.activity_all_price);
		allPrice.setText("￥" + ab.getPrice());
		// OR keeps the flags the text already has and adds the strike-through.
		allPrice.setPaintFlags(allPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) convertView.findViewById(R.id.activity_time)).setText(ab.getStarttimeStr() + " 至 " + ab.getEndtimeStr());
		return convertView;
	}
}
