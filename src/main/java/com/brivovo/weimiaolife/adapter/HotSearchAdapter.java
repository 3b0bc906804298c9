/*
 * Turns each list of keywords into one GridView page, and a tap on a keyword opens SearchList with
 * that keyword.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.brivovo.weimiaolife.SearchList;
import com.brivovo.zmyl.R;

import java.util.ArrayList;

/**
 * The hot keywords, a page of them a view; a tap searches for the keyword.
 */
public class HotSearchAdapter extends BeanListAdapter<ArrayList<String>> {
	public HotSearchAdapter(Context context, ArrayList<ArrayList<String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with the parent and false, so the page gets the parent's layout params without
		// being attached to it here.
		GridView grid = (GridView) LayoutInflater.from(context).inflate(R.layout.hot_search_page, parent, false);
		// Final so that the click listener reads this page's words.
		final ArrayList<String> words = list.get(position);
		grid.setAdapter(new ArrayAdapter<String>(context, R.layout.text, R.id.tv_text, words));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Intent it = new Intent(context, SearchList.class);
				// Trimmed, so spaces around a keyword never reach the search through the "name"
				// extra.
				it.putExtra("name", words.get(index).trim());
				context.startActivity(it);
			}
		});
		return grid;
	}
}
