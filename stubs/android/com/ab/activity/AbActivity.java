// Stand-in for AndBase's AbActivity: the screen is a title bar above the content that * setAbContentView inflates.
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.LinearLayout;

import com.ab.view.titlebar.AbTitleBar;

/**
 * Stand-in for AndBase's AbActivity: the screen is a title bar above the content that
 * setAbContentView inflates.
 */
public class AbActivity extends FragmentActivity {
	private AbTitleBar mAbTitleBar;
	private LinearLayout mContentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContentLayout = new LinearLayout(this);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mAbTitleBar = new AbTitleBar(this);
		mContentLayout.addView(mAbTitleBar);
		setContentView(mContentLayout);
	}

	public void setAbContentView(int layoutResID) {
		getLayoutInflater().inflate(layoutResID, mContentLayout);
	}

	public AbTitleBar getTitleBar() {
		return mAbTitleBar;
	}
}
