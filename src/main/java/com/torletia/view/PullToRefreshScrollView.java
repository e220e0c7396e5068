/*
 * Gives PullToRefreshBase a ScrollView and counts it as ready for a pull only when it is scrolled
 * to 0.
 */
package com.torletia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.torletia.ui.R;

/**
 * Pull-to-refresh around a ScrollView. The child written inside this widget in XML goes into the
 * ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context, attrs);
		sv.setId(R.id.pull_refresh_scrollview);
		return sv;
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The base class adds the header and the ScrollView through super.addView, so only
		// children added from outside land here and go into the ScrollView.
		getRefreshableView().addView(child, index, params);
	}
}
