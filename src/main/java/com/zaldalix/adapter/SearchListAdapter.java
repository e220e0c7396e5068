/*
 * Reuses MorePublishInfoListAdapter, assigning listItemName the search_list_item_array strings
 * once its constructor has run.
 */
package com.zaldalix.adapter;

import android.content.Context;

import com.torletia.ui.R;

/**
 * The search conditions: MorePublishInfoListAdapter with the search labels.
 */
public class SearchListAdapter extends MorePublishInfoListAdapter {

	public SearchListAdapter(Context context) {
		super(context);
		listItemName = context.getResources().getStringArray(R.array.search_list_item_array);
	}
}
