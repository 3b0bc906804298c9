/*
 * Puts each saved search string into tv_text of R.layout.text and lets ArrayAdapter do the rest.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brivovo.zmyl.R;

import java.util.ArrayList;

/**
 * The past searches, a line each.
 */
public class HistorySearchAdapter extends ArrayAdapter<String> {
	public HistorySearchAdapter(Context context, ArrayList<String> list) {
		super(context, R.layout.text, R.id.tv_text, list);
	}
}
