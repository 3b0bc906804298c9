/*
 * Shows the usable codes of an order received as the "order" extra, or a message when there are
 * none. initData must run before initUi, because initUi branches on the codeListSize that initData
 * sets. Codes are taken only from the order's first detail entry.
 */
package com.brivovo.weimiaolife;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.weimiaolife.adapter.CodeListAdapter;
import com.brivovo.weimiaolife.bean.Order;
import com.brivovo.weimiaolife.bean.OrderCode;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

/**
 * 查看订单码(团购码)
 */

public class CheckOrderCodeActivity extends BaseActivity {
	/** : 可用团购码列表 */
	private ListView code_listView;

	/** : 添加适配器 */
	private CodeListAdapter adapter;

	/** : 返回键 */
	private ImageView p_code_back;

	/** : 当订单没有核销码的view */
	private View first_view;

	/** : 当订单有核销码的view */
	private View second_view;

	/** : 没有核销码时显示的textview */
	private TextView no_code_text;

	/** : 可用核销码个数 */
	private int codeListSize;

	/** : 可用核销码列表 */
	private ArrayList<OrderCode> list;

	/** : 团购码串 */
	private String[] codestr;

	/** : 团购码布局 */
	private LinearLayout textview_layout;

	/** : 传过来的订单信息 */
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_code);
		// initData dereferences order, so this extra is required.
		order = (Order) getIntent().getSerializableExtra("order");
		initData();
		initUi();
	}

	/** *********************************************回退键********************************************************* */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initUi() {
		p_code_back = (ImageView) findViewById(R.id.p_code_back);
		p_code_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		code_listView = (ListView) findViewById(R.id.code_lsitview);
		// 当没有团购码时View不显示
		no_code_text = (TextView) findViewById(R.id.no_code_text);
		// With zero codes the list is hidden, the message is shown, and no adapter is created.
		if (codeListSize == 0) {
			code_listView.setVisibility(View.GONE);
			no_code_text.setVisibility(View.VISIBLE);
		} else {
			code_listView.setVisibility(View.VISIBLE);
			no_code_text.setVisibility(View.GONE);
			adapter = new CodeListAdapter(CheckOrderCodeActivity.this, list);
			code_listView.setAdapter(adapter);
		}

	}

	/**
	 * 初始化数据
	 */

	private void initData() {
		// Reads only the first detail's code list; the order needs at least one detail entry,
		// otherwise get(0) throws.
		list = order.getOdDetailList().get(0).getCodelist();
		codeListSize = list.size();
	}
}
