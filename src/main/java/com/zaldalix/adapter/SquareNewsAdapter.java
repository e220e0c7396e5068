/*
 * Lists SquareNews items by getTitle, with rows, counting and recycling left to NameListAdapter.
 */
package com.zaldalix.adapter;

import android.content.Context;

import com.zaldalix.modle.SquareNews;

/**
 * The square news by title; getItem gives the SquareNews of a row.
 */
public class SquareNewsAdapter extends NameListAdapter<SquareNews> {

	public SquareNewsAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getName(SquareNews item) {
		return item.getTitle();
	}
}
