/*
 * An empty LinearLayout whose show and hide hooks do nothing; it adds no children of its own.
 */
package com.brivovo.weimiaolife.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A drop-down that the type list builds but does not show.
 */
public class ViewLeft extends LinearLayout implements ViewBaseAction {
	public ViewLeft(Context context) {
		super(context);
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}
}
