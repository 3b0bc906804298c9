// Stand-in for AndBase's pull list listener: a pull at the top refreshes, at the bottom loads more.
package com.ab.view.listener;

/** Stand-in for AndBase's pull list listener: a pull at the top refreshes, at the bottom loads more. */
public interface AbOnListViewListener {
	void onRefresh();

	void onLoadMore();
}
