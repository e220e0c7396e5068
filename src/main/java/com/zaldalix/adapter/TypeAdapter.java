/*
 * Lists Type items by getListName through NameListAdapter's shared one-line rows.
 */
package com.zaldalix.adapter;

import android.content.Context;

import com.zaldalix.modle.Type;

/**
 * The series groups of the chosen brand, one row each.
 */
public class TypeAdapter extends NameListAdapter<Type> {

	public TypeAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getName(Type item) {
		return item.getListName();
	}
}
