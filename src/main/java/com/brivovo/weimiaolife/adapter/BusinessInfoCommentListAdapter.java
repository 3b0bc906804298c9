/*
 * Hands the comments to ProductCommentAdapter with 0 as its third argument and adds nothing else.
 */
package com.brivovo.weimiaolife.adapter;

import android.content.Context;

import com.brivovo.weimiaolife.bean.ProductComment;

import java.util.ArrayList;

/**
 * A business's comments, shown as the product comments are, all of them.
 */
public class BusinessInfoCommentListAdapter extends ProductCommentAdapter {
	public BusinessInfoCommentListAdapter(Context context, ArrayList<ProductComment> list) {
		super(context, list, 0);
	}
}
