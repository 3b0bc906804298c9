/*
 * Gives the app's screens one FragmentActivity parent, with a protected LayoutInflater field that
 * every subclass can reach.
 */
package com.brivovo.weimiaolife;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

/**
 * Base of the app's screens: a FragmentActivity, since AbSlidingTabView hosts fragments. It sets
 * no content view, so a screen may still ask for window features before super.onCreate.
 */
public class BaseActivity extends FragmentActivity {
	protected LayoutInflater mInflater;
}
