// Stand-in for AndBase's pull list header: a spinner and a line of text, shown while pulled or refreshing.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Stand-in for AndBase's pull list header: a spinner and a line of text, shown while pulled or refreshing. */
public class AbListViewHeader extends LinearLayout {
	private ProgressBar headerProgressBar;
	private TextView tipsTextview;

	public AbListViewHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		headerProgressBar = new ProgressBar(context);
		addView(headerProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tipsTextview = new TextView(context);
		addView(tipsTextview, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setState(false, null);
	}

	public void setHeaderProgressBarDrawable(Drawable indeterminateDrawable) {
		headerProgressBar.setIndeterminateDrawable(indeterminateDrawable);
	}

	/** Shows the tip (with the spinner while refreshing), or hides the header when tip is null. */
	void setState(boolean refreshing, String tip) {
		headerProgressBar.setVisibility(refreshing ? VISIBLE : GONE);
		tipsTextview.setText(tip);
		tipsTextview.setVisibility(tip == null ? GONE : VISIBLE);
	}
}
