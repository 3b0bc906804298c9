/*
 * Adds no behaviour to SeekBar; layouts name it as a class of its own.
 */
package com.brivovo.weimiaolife;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The progress bar of the member level (0..100).
 */
public class MySeekBar extends SeekBar {
	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
