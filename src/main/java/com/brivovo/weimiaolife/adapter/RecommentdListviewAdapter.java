/*
 * Binds a list of Products to recommendation rows showing image, name, current price,
 * struck-through original price, rebate percentage, activity type and merchant name. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag and rebinds every field from the
 * product at that position. Image display options are read once from the application when the
 * constructor calls initConfig.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.weimiaolife.MyApplication;
import com.brivovo.weimiaolife.bean.Products;
import com.brivovo.weimiaolife.util.AnimateFirstDisplayListener;
import com.brivovo.weimiaolife.util.EmptyUtil;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

//推荐菜单适配器
public class RecommentdListviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Products> list;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

 
	public RecommentdListviewAdapter(Context mycontext, ArrayList<Products> mylist ) {
		super();
		 list = mylist;
		 context = mycontext;

		 initConfig();
	}
	
 
		 /**
		  * Set by initConfig from the constructor; the field has no initializer, so that
		  * assignment is what getView uses.
		  */
		 DisplayImageOptions options  ;
		private void initConfig() {
			options = MyApplication.options;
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
		 ViewHolder vh = null;
		 Products p = list.get(position);
		if(convertView==null){
			
			convertView =LayoutInflater.from(context)
					.inflate(R.layout.recommentd_list_item_02, null);
			 vh = new ViewHolder();
			 vh.p_img =(ImageView) convertView.findViewById(R.id.p_img);
			 vh.p_name =(TextView) convertView.findViewById(R.id.p_name);
			 vh.p_price =(TextView) convertView.findViewById(R.id.p_price);
			 vh.p_all_price =(TextView) convertView.findViewById(R.id.p_all_price);
			 // The strike-through flag is added once, when the row is inflated, and stays on the
			 // view as it is recycled.
			 vh.p_all_price.setPaintFlags(vh.p_all_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); /*加删除线*/
			 vh.p_back_miaobi_count =(TextView) convertView.findViewById(R.id.p_back_miaobi_count);
			 vh.p_type =(TextView)convertView.findViewById(R.id.p_type);
			 vh.item_b_name = (TextView) convertView.findViewById(R.id.item_b_name);
		
			 convertView.setTag(vh);
		}else{
			 vh = (ViewHolder) convertView.getTag();
		}
		vh.p_name.setText(p.getP_name());
		ImageLoader.getInstance().displayImage(p.getP_imgurl(), vh.p_img,options, animateFirstListener);
		// Prices get a 元 suffix, and a rebate count of 5 shows as 返利5%.
		vh.p_price.setText(p.getP_price()+"元");
		vh.p_all_price.setText(p.getP_all_price()+"元");
		vh.p_back_miaobi_count.setText("返利"+p.getGetcount()+"%");
		 // 判断是在线活动还是预定活动
		 if (p.getProducttype() == 1) {
			vh.p_type.setText("在线活动");
		} else if (p.getProducttype() == 2){
			vh.p_type.setText("预定活动");
		}else{
			vh.p_type.setText("在线活动");
		}
		 
		 // The merchant name is shown only when a merchant object exists with a non-empty title;
		 // both other cases set it to GONE so a recycled row does not keep the previous merchant.
		 if (p.getBusinesses()!=null) {
			//商家信息
			if(	EmptyUtil.IsNotEmpty(p.getBusinesses().getTitle())) {
				vh.item_b_name.setVisibility(View.VISIBLE);
				vh.item_b_name.setText(p.getBusinesses().getTitle());
			} else 
				vh.item_b_name.setVisibility(View.GONE);
			 
		}else{
			vh.item_b_name.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder {
		public ImageView p_img;
		public TextView p_name,p_price,p_all_price,p_back_miaobi_count,p_type,item_b_name;
		
	}

}
