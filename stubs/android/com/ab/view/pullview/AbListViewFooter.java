// Stand-in for AndBase's pull list footer: "加载更多", or a spinner while loading.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Stand-in for AndBase's pull list footer: "加载更多", or a spinner while loading. */
public class AbListViewFooter extends LinearLayout {
	private ProgressBar footerProgressBar;
	private TextView footerTextView;

	public AbListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		footerProgressBar = new ProgressBar(context);
		addView(footerProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		footerTextView = new TextView(context);
		footerTextView.setPadding(0, 20, 0, 20);
		addView(footerTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setLoading(false);
	}

	public void setFooterProgressBarDrawable(Drawable indeterminateDrawable) {
		footerProgressBar.setIndeterminateDrawable(indeterminateDrawable);
	}

	void setLoading(boolean loading) {
		footerProgressBar.setVisibility(loading ? VISIBLE : GONE);
		footerTextView.setText(loading ? "正在加载..." : "加载更多");
	}
}
