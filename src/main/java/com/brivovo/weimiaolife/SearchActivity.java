/*
 * Search entry screen: takes a query, remembers it in private SharedPreferences and hands it to
 * SearchList under the "name" extra, then closes itself. The preferences are opened before initUi
 * runs, because initDelHistory reads them to fill the history list and to decide whether the clear
 * button shows. Each past query is stored with the query as both key and value, so the history
 * list is simply the stored values. A ViewFlow with a circle indicator shows the two fixed groups
 * of hot keywords that getList builds.
 */
package com.brivovo.weimiaolife;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivovo.weimiaolife.adapter.HistorySearchAdapter;
import com.brivovo.weimiaolife.adapter.HotSearchAdapter;
import com.brivovo.zmyl.R;
import com.zhf.android_viewflow.CircleFlowIndicator;
import com.zhf.android_viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SearchActivity extends Activity{
	private ClearEditText editText;
	private RelativeLayout search_btn;
	private RelativeLayout goBackBtn;
	private ViewFlow viewFlow;
	private HotSearchAdapter hotAdapter;

	private HistorySearchAdapter hisAdapter;
	private CircleFlowIndicator indicator;

	private LinearLayout del_history;

	private ArrayList<String> list;
	private ListView lv;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features can't be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		sharedPreferences = getSharedPreferences("", Activity.MODE_PRIVATE);
		initUi();
	}
	private void initUi() {

		editText = (ClearEditText) findViewById(R.id.sy_search);
		search_btn = (RelativeLayout) findViewById(R.id.search_edit);
		goBackBtn = (RelativeLayout) findViewById(R.id.go_back);
		viewFlow = (ViewFlow) findViewById(R.id.hot_search_viewflow);
		indicator = (CircleFlowIndicator) findViewById(R.id.circleflow_indicator);
		hotAdapter = new HotSearchAdapter(this, getList());

		initDelHistory();

		viewFlow.setAdapter(hotAdapter);
		viewFlow.setFlowIndicator(indicator);

		search_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so a query of only spaces counts as empty and shows the prompt instead
				// of searching.
				String content = editText.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					Toast.makeText(getBaseContext(), "请输入您要查询的内容!", Toast.LENGTH_SHORT).show();
				}else{
					Intent it = new Intent(SearchActivity.this,SearchList.class);
					it.putExtra("name", content);
					startActivity(it);
					SharedPreferences.Editor edit = sharedPreferences.edit();
					// Using the query as its own key means a repeated search overwrites its entry,
					// e.g. searching the same word twice leaves one history row.
					edit.putString(content, content);
					edit.commit();
					finish();
				}
			}
		});

		goBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Builds a new HistorySearchAdapter from the current preferences each time it runs and
	 * re-attaches both listeners; it is run again after a clear.
	 */
	private void initDelHistory() {

		del_history = (LinearLayout) findViewById(R.id.del_history);
		hisAdapter = new HistorySearchAdapter(this, getHisData());
		lv = (ListView) findViewById(R.id.history_list);
		lv.setAdapter(hisAdapter);
		// After a clear, the re-run of this method reaches here with empty preferences and hides
		// the button.
		if(sharedPreferences.getAll().isEmpty()){
			del_history.setVisibility(View.INVISIBLE);
		}
		del_history.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.clear();
				edit.commit();
				initDelHistory();

			}
		});

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rebuilds the list from preferences and takes the entry at the clicked position,
				// which matches the row only while getAll iterates in the same order as when the
				// adapter was built.
				String str = getHisData().get(position).toString();

				Intent it =new Intent(SearchActivity.this, SearchList.class);
				it.putExtra("name", str);
				startActivity(it);
				finish();

			}
		});
	}

	/**
	 * Collects every stored value as a string, in the iteration order of the map getAll returns
	 * rather than the order the queries were made.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ArrayList<String> getHisData(){
		ArrayList<String> hisContent = new ArrayList<String>();
		Iterator iter = sharedPreferences.getAll().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String val = entry.getValue().toString();
			hisContent.add(val);
		}
		return hisContent;
	}
	/**
	 * Returns an outer list holding two inner lists of nine labels each, in the order
	 * HotSearchAdapter receives them.
	 */
	private ArrayList<ArrayList<String>> getList(){
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<String> list2 = new ArrayList<String>();
		ArrayList<ArrayList<String>> list1 = new ArrayList<ArrayList<String>>();
		list.add(0,"名胜古迹");
		list.add(1,"山水园林");
		list.add(2,"茶油 ");
		list.add(3,"白鹅");
		list.add(4,"奈李");
		list.add(5,"经济酒店");
		list.add(6,"度假酒店");
		list.add(7,"青年旅社");
		list.add(8,"土鸡");

		list2.add(0,"黄桃");
		list2.add(1,"茶叶");
		list2.add(2,"漂流避暑");
		list2.add(3,"登山探险");
		list2.add(4,"烧烤自助");
		list2.add(5,"特色农家乐");
		list2.add(6,"特色小吃");
		list2.add(7,"特色火锅");
		list2.add(8,"其他美食");
		list1.add(list);
		list1.add(list2);
		return list1;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
