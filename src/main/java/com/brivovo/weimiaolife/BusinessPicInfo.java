/*
 * Shows a grid of picture records received under the "pics" extra and opens a full photo screen at
 * the tapped one. onCreate reads the list before initUI, which hands that same list to the grid
 * adapter and to the click handler. The click handler forwards the whole list plus the tapped
 * index. The back icon routes through onBackPressed, which also calls finish.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivovo.weimiaolife.adapter.BusinessPicsGridViewAdapter;
import com.brivovo.weimiaolife.bean.ProductPics;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

/**
 * 商家图片详情
 */

public class BusinessPicInfo extends BaseActivity {
	
	/**:商家图片展示的gridView*/
	private GridView business_pics_GridView;
	
	/**:返回btn*/
	private ImageView products_pic_info_back;
	
	private BusinessPicsGridViewAdapter myAdapter = null;
	
	private ArrayList<ProductPics> list = null;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unchecked cast of the serialized extra; without a "pics" extra the list stays null and
		// is given to the adapter as is.
		list = (ArrayList<ProductPics>) getIntent().getSerializableExtra("pics");
		
		setContentView(R.layout.activity_business_pic_info);
		initUI();
	};

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	private void initUI() {
		business_pics_GridView = (GridView) findViewById(R.id.business_pics_GridView);
		// Must run after the list is read in onCreate, since the adapter is built from the field's
		// value at this moment.
		myAdapter = new BusinessPicsGridViewAdapter(BusinessPicInfo.this, list);
		business_pics_GridView.setAdapter(myAdapter);
		
		business_pics_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BusinessPicInfo.this, ProductsPhotosActivity.class);
				
				intent.putExtra("pics", list); 
				// Zero-based grid index, so tapping the third picture sends 2 and the photo screen
				// can start on that item.
				intent.putExtra("position", position); // 第一次点击的是第几张
				
				startActivity(intent);
			}
		});
		
		
		products_pic_info_back = (ImageView) findViewById(R.id.products_pic_info_back);
		products_pic_info_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
}
