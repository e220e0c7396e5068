/*
 * Gives PullToRefreshBase a ListView built from this widget's XML attributes and treats the list
 * as ready for a pull when its top is showing.
 */
package com.torletia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The inner ListView takes the XML attributes (divider,
 * cache colour...) and callers reach it through getRefreshableView().
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		// The XML id belongs to this widget, not to the list inside it.
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView lv = getRefreshableView();
		// Ready when row 0 is the first visible one and its top is not above the list's top; an
		// empty list is always ready.
		return lv.getFirstVisiblePosition() == 0
				&& (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= 0);
	}
}
