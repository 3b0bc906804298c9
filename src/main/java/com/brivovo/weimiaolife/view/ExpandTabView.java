/*
 * Builds one equally weighted toggle button per supplied view and shows the chosen view in a
 * PopupWindow anchored below the row. Only one popup is open at a time, because show first closes
 * the current one. onPressBack dismisses the popup, unchecks its toggle and tells a ViewBaseAction
 * view it was hidden. selectPosition ties the open popup to its button and view.
 */
package com.brivovo.weimiaolife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * A row of filter tabs. A tap on a tab opens its drop-down below the row (and runs this view's own
 * click listener, so the host can close the other rows); a second tap or onPressBack closes it.
 */
public class ExpandTabView extends LinearLayout {
	private ArrayList<ToggleButton> mToggleButton = new ArrayList<ToggleButton>();
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private PopupWindow popupWindow;
	/**
	 * Stays -1 until the first show; onPressBack reads it only while a popup is showing, so -1
	 * never reaches a list lookup.
	 */
	private int selectPosition = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * The tab count follows viewArray, and textArray must hold at least that many labels; a
	 * repeated call replaces every tab.
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		removeAllViews();
		mToggleButton.clear();
		mViewArray = viewArray;
		for (int i = 0; i < viewArray.size(); i++) {
			final int position = i;
			final ToggleButton tButton = new ToggleButton(getContext());
			tButton.setText(textArray.get(i));
			tButton.setTextOn(textArray.get(i));
			tButton.setTextOff(textArray.get(i));
			tButton.setGravity(Gravity.CENTER);
			tButton.setBackgroundColor(0xffffffff);
			tButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicking the row itself runs the host's own click listener before the popup
					// opens or closes.
					ExpandTabView.this.performClick();
					if (tButton.isChecked()) {
						show(position);
					} else {
						onPressBack();
					}
				}
			});
			mToggleButton.add(tButton);
			addView(tButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setTitle(String valueText, int position) {
		if (position < mToggleButton.size()) {
			mToggleButton.get(position).setText(valueText);
			mToggleButton.get(position).setTextOn(valueText);
			mToggleButton.get(position).setTextOff(valueText);
		}
	}

	private void show(int position) {
		onPressBack();
		View view = mViewArray.get(position);
		// A view can have only one parent, so it is detached from any earlier popup before a new
		// PopupWindow wraps it.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		int height = getResources().getDisplayMetrics().heightPixels / 2;
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, height);
		popupWindow.showAsDropDown(this);
		selectPosition = position;
		mToggleButton.get(position).setChecked(true);
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
	}

	/** Closes the open drop-down; false when none was open. */
	public boolean onPressBack() {
		if (popupWindow == null || !popupWindow.isShowing()) {
			return false;
		}
		popupWindow.dismiss();
		mToggleButton.get(selectPosition).setChecked(false);
		View view = mViewArray.get(selectPosition);
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).hide();
		}
		return true;
	}
}
