/*
 * Shows the browsing history stored in HistoryDB as a pull-to-refresh list; tapping an entry opens
 * a business or product detail screen. getDate reads rows from HistoryDB into the shared list that
 * ChannelInfoListAdapter displays. It reports the outcome by posting a message code to the
 * handler, which refreshes the adapter or shows a toast and then stops the list's refresh and
 * load-more spinners. The type field picks the mode for the next getDate call: 1 reloads the first
 * page and 2 appends the next one. The page field tracks the next page number to fetch.
 */
package com.brivovo.weimiaolife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.brivovo.weimiaolife.adapter.ChannelInfoListAdapter;
import com.brivovo.weimiaolife.bean.ProductBusinessType;
import com.brivovo.weimiaolife.database.HistoryDB;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity {
    /**
     * The adapter holds this list by reference, so getDate changes it in place and the screen only
     * shows those changes after notifyDataSetChanged.
     */
    private ArrayList<ProductBusinessType> list = new ArrayList<ProductBusinessType>();
    private AbPullListView history_list_listview;
    private ImageView history_list_back;
	private Handler handler;
	private ChannelInfoListAdapter myAdapter;
	/**
	 * Next page to load on load-more; set to 2 after a successful reload and incremented after
	 * each non-empty append.
	 */
	private int page = 1;
	private int pagesize = 10;
	/**
	 * Fetch mode read by getDate: 1 replaces the list with the first page and 2 appends a page.
	 * The list listener sets it before each call, and it starts as 1 for the initial load.
	 */
	int type = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_list);
		// Message codes: 1 means the list changed, 5 means nothing new was found, and 0 shows a
		// loading error; every code ends both spinners.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				if (msgId == 0) {
					Toast.makeText(HistoryActivity.this, "数据加载异常！", Toast.LENGTH_SHORT).show();
				} else if (msgId == 1) {
					myAdapter.notifyDataSetChanged();
				} else if (msgId == 5) {
					Toast.makeText(HistoryActivity.this, "已是最新数据！", Toast.LENGTH_SHORT).show();
				}
				history_list_listview.stopRefresh();
				history_list_listview.stopLoadMore();
				return true;
			}
		});
		// initdate runs before initUI creates myAdapter. This works because the handler message is
		// queued and only handled after onCreate returns.
		initdate();
		initUI();
	}

	private void initdate() {
		list.clear();
		getDate(1, pagesize);
	}

	private void getDate(int mypage, int mypagesize){
		if (type == 1) {
			list.clear();
			// A reload always reads pagesize rows from offset 0, whatever mypage is.
			list.addAll(HistoryDB.queryTypeListById(0, pagesize));
			if(list.size() > 0){
				page = 2;
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(5);
			}
		} else if(type == 2){
			// Row offset of the requested page; for example, page 3 with 10 rows per page starts
			// at row 20.
			int start = (mypage - 1) * mypagesize;
			ArrayList<ProductBusinessType> myList = HistoryDB.queryTypeListById(start, pagesize);
			if(myList.size() == 0){
				handler.sendEmptyMessage(5);
			} else {
				page++;
				list.addAll(myList);
				handler.sendEmptyMessage(1);
			}
		}
	}
	
    private void initUI(){
    	history_list_back = (ImageView)findViewById(R.id.history_list_back);
    	history_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	
        history_list_listview = (AbPullListView) findViewById(R.id.history_list_listview);
        myAdapter = new ChannelInfoListAdapter(HistoryActivity.this, list);
        history_list_listview.setAdapter(myAdapter);
        history_list_listview.setPullRefreshEnable(true);
        history_list_listview.setPullLoadEnable(true);
        history_list_listview.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        history_list_listview.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        TextView list_empty_text = (TextView) findViewById(R.id.history_list_empty_text);
        history_list_listview.setEmptyView(list_empty_text);
        history_list_listview.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
            	type = 1;
            	getDate(1, pagesize);
            }

            @Override
            public void onLoadMore() {
            	type = 2;
            	getDate(page, pagesize);
            }
        });

        history_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Position 0 of the pull list is taken by the header row, so the list index is the
            	// position minus one.
            	ProductBusinessType pbt = list.get(position - 1);
            	Intent intent = null;
            	// Type 1 entries open business details and type 2 entries open product details;
            	// any other type does nothing.
            	if(pbt.getType() == 1){
            		intent = new Intent(HistoryActivity.this, BusinessInfoActivity.class);
            		intent.putExtra("b_id", pbt.getRelaId());
            		intent.putExtra("b_imgurl", pbt.getRelaImgUrl());
            	} else if(pbt.getType() == 2){
            		intent = new Intent(HistoryActivity.this, ProductsInfoActivity.class);
            		intent.putExtra("p_id", pbt.getRelaId());
            		intent.putExtra("p_imgurl", pbt.getRelaImgUrl());
            	}
            	if(intent != null){
            		startActivity(intent);
            	}
            }
        });
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
