/*
 * Fills one list row per order detail with the product name, unit price, counts of consumed and
 * refundable codes, and the refundable total.
 */
package com.brivovo.weimiaolife;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovo.weimiaolife.bean.OrderCode;
import com.brivovo.weimiaolife.bean.OrderDetail;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

public class ApplyRefundAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<OrderDetail> list;
	private ArrayList<OrderCode> codelist;
	public ApplyRefundAdapter(Context context,ArrayList<OrderDetail> list) {
		this.context=context;
		this.list=list;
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
		// codelist is overwritten on each getView call, so it only holds the codes of the row
		// being built.
		codelist=list.get(position).getCodelist();
		int use_count=0;   //使用数量
		int no_use_count=0;   //可退款数量
		// A new row view is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.refund_order_list_item, null);
		TextView refund_product_name = (TextView) view.findViewById(R.id.refund_product_name); //商品名称
		TextView product_price = (TextView) view.findViewById(R.id.product_price);  //商品价格
		TextView used_count = (TextView) view.findViewById(R.id.used_count); //已使用数量数
		TextView no_used_count = (TextView) view.findViewById(R.id.no_used_count);  //可退款数目
		TextView product_all_price = (TextView) view.findViewById(R.id.product_all_price);  //总金额  
		
		
		refund_product_name.setText(list.get(position).getProducts().getP_name());
		product_price.setText(list.get(position).getProducts().getP_price()+"元"); 
		for (int i = 0; i < codelist.size(); i++) {
			// businessid above zero means consumed, the inverse of the test in getRefundList, so
			// the refundable count matches the amount the activity sends for this detail.
			if(codelist.get(i).getBusinessid()>0){    //已经消费了
				use_count++;
			}else{
				no_use_count++;
			}
		   }
		used_count.setText("已消费数量:"+use_count);
		no_used_count.setText("可退款数量:"+no_use_count);
		// Unit price times refundable codes; for example, 12.5 and 2 show "25.0".
		product_all_price.setText(list.get(position).getProducts().getP_price()*no_use_count+"");     
		return view;
	}

}
