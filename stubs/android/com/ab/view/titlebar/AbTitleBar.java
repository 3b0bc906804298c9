// Stand-in for AndBase's title bar: a logo and a title in a row.
package com.ab.view.titlebar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for AndBase's title bar: a logo and a title in a row. */
public class AbTitleBar extends LinearLayout {
	private ImageView logoView;
	private TextView titleTextBtn;

	public AbTitleBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		setMinimumHeight(height);
		logoView = new ImageView(context);
		addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleTextBtn = new TextView(context);
		titleTextBtn.setTextSize(20);
		titleTextBtn.setTextColor(0xffffffff);
		addView(titleTextBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitleText(String text) {
		titleTextBtn.setText(text);
	}

	public void setLogo(int resId) {
		logoView.setImageResource(resId);
	}

	public void setTitleBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void setTitleTextMargin(int left, int top, int right, int bottom) {
		LayoutParams lp = (LayoutParams) titleTextBtn.getLayoutParams();
		lp.setMargins(left, top, right, bottom);
		titleTextBtn.setLayoutParams(lp);
	}
}
