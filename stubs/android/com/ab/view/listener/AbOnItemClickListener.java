// Stand-in for AndBase's item click listener of a playing banner.
package com.ab.view.listener;

/** Stand-in for AndBase's item click listener of a playing banner. */
public interface AbOnItemClickListener {
	void onClick(int position);
}
