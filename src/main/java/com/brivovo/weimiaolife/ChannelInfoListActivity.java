/*
 * Lists the shops and products related to one channel group, which arrives as a serialized
 * "businessType" extra, and opens the detail screen for the tapped entry. onCreate takes the
 * group's relation list before initUI builds the list view from it. Both pull gestures are off, so
 * the entries never change while the screen is open. A tap maps back into the same list and picks
 * the target screen by the entry's type.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.brivovo.weimiaolife.adapter.ChannelInfoListAdapter;
import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.weimiaolife.bean.ProductBusinessType;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

public class ChannelInfoListActivity extends BaseActivity {
	
	/**:返回	*/
	private ImageView channel_info_list_back;
	
	private AbPullListView channel_info_list_listview;
	
	private ChannelInfoListAdapter myAdapter  = null ;
	
	private BusinessType businessType = null;
	
	private ArrayList<ProductBusinessType> list = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_info_list);
		
		businessType =  (BusinessType) getIntent().getSerializableExtra("businessType");
		
		// Without the extra, list stays null when the adapter is built.
		if( businessType != null ) {
			list = businessType.getRelaList();
		}
		initUI();
	}

	private void initUI() {
		channel_info_list_back = (ImageView) findViewById(R.id.channel_info_list_back);
		channel_info_list_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		channel_info_list_listview = (AbPullListView)findViewById(R.id.channel_info_list_listview);
		
		myAdapter = new ChannelInfoListAdapter(ChannelInfoListActivity.this, list);
		channel_info_list_listview.setAdapter(myAdapter);
		
		// Refresh and load-more are both disabled because every entry arrives complete in the
		// intent and nothing here fetches more.
		channel_info_list_listview.setPullRefreshEnable(false);
		channel_info_list_listview.setPullLoadEnable(false);
		
//		 设置进度条的样式
		channel_info_list_listview.getHeaderView().setHeaderProgressBarDrawable(this.
				getResources().getDrawable(R.drawable.progress_circular));
		channel_info_list_listview.getFooterView().setFooterProgressBarDrawable(
				this.getResources().
				getDrawable(R.drawable.progress_circular));
		
		TextView list_empty_text = (TextView)findViewById(R.id.channel_info_list_empty_text);
		channel_info_list_listview.setEmptyView(list_empty_text);
		
		channel_info_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions are offset by one because of the pull list's header row: the first
				// entry arrives as position 1 and reads index 0.
				ProductBusinessType pbt = list.get(position-1);
				
				Intent intent = null;
				
				// Type 1 opens shop details with b_id and b_imgurl, and type 2 opens product
				// details with p_id and p_imgurl. Any other type leaves intent null, so the tap
				// does nothing.
				if( pbt.getType() == 1 ) {//type=1表示商家  type=2表示商品
					intent = new Intent(ChannelInfoListActivity.this, BusinessInfoActivity.class);
					intent.putExtra("b_id", pbt.getRelaId());
					intent.putExtra("b_imgurl", pbt.getRelaImgUrl());
				}else if( pbt.getType() == 2 ) {
					intent = new Intent(ChannelInfoListActivity.this, ProductsInfoActivity.class);
					intent.putExtra("p_id", pbt.getRelaId());
					intent.putExtra("p_imgurl", pbt.getRelaImgUrl());
				}
				
				if( intent != null ) {
					startActivity(intent);
				}
			}
		}) ;
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
