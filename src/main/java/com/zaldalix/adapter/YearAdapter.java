/*
 * Lists YearInfo items by getYear through NameListAdapter's shared one-line rows.
 */
package com.zaldalix.adapter;

import android.content.Context;

import com.zaldalix.modle.YearInfo;

/**
 * The years of the chosen series, one row each.
 */
public class YearAdapter extends NameListAdapter<YearInfo> {

	public YearAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getName(YearInfo item) {
		return item.getYear();
	}
}
