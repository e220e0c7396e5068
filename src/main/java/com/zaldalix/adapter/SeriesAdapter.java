/*
 * Lists SeriesTypeInfo items by getSeries_name, leaving rows, counting and recycling to
 * NameListAdapter.
 */
package com.zaldalix.adapter;

import android.content.Context;

import com.zaldalix.modle.SeriesTypeInfo;

/**
 * The series of the chosen group, one row each.
 */
public class SeriesAdapter extends NameListAdapter<SeriesTypeInfo> {

	public SeriesAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getName(SeriesTypeInfo item) {
		return item.getSeries_name();
	}
}
