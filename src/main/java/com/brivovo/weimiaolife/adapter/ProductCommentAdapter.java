/*
 * Shows product comments as rows with reviewer name, time, content and a star rating. With flag 1
 * the constructor keeps only the first four comments in a new list, so later changes to the
 * caller's list are not seen; any other flag shows the caller's list as it is. getView inflates a
 * fresh row on every call instead of reusing convertView.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivovo.weimiaolife.bean.ProductComment;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

public class ProductCommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductComment> list;
	private int flag;
	
	public ProductCommentAdapter(Context context,ArrayList<ProductComment> list, int flag){
		this.context=context;
		this.list=list;
		this.flag = flag;
		configData();
	}
	
	/**
	 * The copy is taken once at construction: for a list of 2 both items are kept, for a list of
	 * 10 only indices 0 to 3.
	 */
	private void configData(){
		ArrayList<ProductComment> list2=new ArrayList<ProductComment>();
		if(flag==1){
			if(list.size()>4){
				for(int i=0;i<4;i++){
					list2.add(list.get(i));
				}
			}else{
				for(int i=0;i<list.size();i++){
					list2.add(list.get(i));
				}
			}
			list=list2;
		}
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
		ProductComment comment = list.get(position);
		convertView = LayoutInflater.from(context).inflate(R.layout.product_comment_list, null);
		
		TextView comment_name=(TextView) convertView.findViewById(R.id.product_comment_name);
		TextView comment_time=(TextView) convertView.findViewById(R.id.product_comment_time);
		TextView comment_content=(TextView) convertView.findViewById(R.id.product_comment_content);
		RatingBar star = (RatingBar) convertView.findViewById(R.id.product_comment_ratingbar);
		
		// Anonymous comments show a fixed label in place of any name.
		if (comment.isHidename()) {
			comment_name.setText("匿名买家");
		}else {
			String username = "";
			// A missing name or the literal text "null" leaves the name blank; otherwise only the
			// first and last characters are kept around four asterisks, so "alice" becomes
			// "a****e".
			if (!TextUtils.isEmpty(comment.getUsername()) && !"null".equals(comment.getUsername())) {
				username = comment.getUsername();
				username = username.substring(0, 1)+"****"+username.substring(username.length()-1, username.length());
			}
			comment_name.setText(username);
		}
		
		comment_time.setText(comment.getTimeStr());
		comment_content.setText(comment.getContent());
		// The star level is passed to the rating bar as a float.
		star.setRating((float)comment.getStarlevel());
		
		return convertView;
	}

}
