/*
 * Shows a product's pictures in a swipeable ViewFlow, starting at the picture the caller chose.
 * onCreate reads the pics list and the position from the intent. initUI then gives the list to the
 * adapter and selects that position.
 */
package com.brivovo.weimiaolife;

import android.os.Bundle;

import com.brivovo.weimiaolife.adapter.ProductsPhotosListAdapter;
import com.brivovo.weimiaolife.bean.ProductPics;
import com.brivovo.zmyl.R;
import com.zhf.android_viewflow.ViewFlow;

import java.util.ArrayList;

/**
 * 商品图片
 */
public class ProductsPhotosActivity extends BaseActivity {
	private ViewFlow photo_info_list_viewflow;// 照片列表
	private ProductsPhotosListAdapter myAdapter;
	private ArrayList<ProductPics> list = new ArrayList<ProductPics>();// 商品照片列表

	int position = 0;// 默认点击跳转过来的时候所选择的照片位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_photos);
		// Replaces the empty field list with the caller's extra, so the adapter built in initUI
		// gets the passed pictures.
		list = (ArrayList<ProductPics>) getIntent().getSerializableExtra("pics");
		position = getIntent().getIntExtra("position", 0);
		initUI();
	}

	// 测试数据源
	private void initData() {
		for (int i = 0; i < 5; i++) {
			ProductPics pp = new ProductPics();
			pp.setPicaddress("drawable://2130837672");
			list.add(pp);
		}
	}

	private void initUI() {
		photo_info_list_viewflow = (ViewFlow) findViewById(R.id.photo_info_list_viewflow);
		myAdapter = new ProductsPhotosListAdapter(this, list);
		photo_info_list_viewflow.setAdapter(myAdapter);
		// position defaults to 0, the first picture, when the extra is missing.
		photo_info_list_viewflow.setSelection(position);
	}
}
