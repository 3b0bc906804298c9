/*
 * Keeps ViewRight's list but stores the pick in its own static sortTypeId and reloads a
 * TypeListActivity02, leaving ViewRight.sortTypeId untouched.
 */
package com.brivovo.weimiaolife.view;

import android.content.Context;

import com.brivovo.weimiaolife.TypeListActivity02;

/**
 * The sort drop-down of the category tab, with its own sortTypeId; a pick reloads both lists.
 */
public class ViewRightSort extends ViewRight {
	public static int sortTypeId = -1;

	public ViewRightSort(Context context) {
		super(context);
	}

	@Override
	protected void onPick(int sortId) {
		sortTypeId = sortId;
		((TypeListActivity02) context).reflesh();
	}
}
