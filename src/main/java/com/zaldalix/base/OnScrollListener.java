/*
 * Callback passing a list's first visible item index and scroll state.
 */
package com.zaldalix.base;

public interface OnScrollListener {
	public void onScrollListener(int firstVisibleItem, int scrollState);
}
