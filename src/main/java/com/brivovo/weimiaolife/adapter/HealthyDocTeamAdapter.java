/*
 * Shows each name in the tv_text view of R.layout.text through ArrayAdapter, which also handles
 * counting and view reuse.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brivovo.zmyl.R;

import java.util.ArrayList;

/**
 * The names of the businesses a master recommends, a cell each.
 */
public class HealthyDocTeamAdapter extends ArrayAdapter<String> {
	public HealthyDocTeamAdapter(Context context, ArrayList<String> list) {
		super(context, R.layout.text, R.id.tv_text, list);
	}
}
