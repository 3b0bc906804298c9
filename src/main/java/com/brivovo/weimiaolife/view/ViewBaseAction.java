/*
 * Lets ExpandTabView tell its drop-down views when they open and close.
 */
package com.brivovo.weimiaolife.view;

/**
 * A drop-down of ExpandTabView: told when it is shown and hidden.
 */
public interface ViewBaseAction {
	void hide();

	void show();
}
