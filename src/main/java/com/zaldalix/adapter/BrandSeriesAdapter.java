/*
 * Lists BrandSeriesInfo items by their getBrandSeriesName text, with rows, counting and recycling
 * left to NameListAdapter.
 */
package com.zaldalix.adapter;

import android.content.Context;

import com.zaldalix.modle.BrandSeriesInfo;

/**
 * The models of the chosen year, one row each.
 */
public class BrandSeriesAdapter extends NameListAdapter<BrandSeriesInfo> {

	public BrandSeriesAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getName(BrandSeriesInfo item) {
		return item.getBrandSeriesName();
	}
}
