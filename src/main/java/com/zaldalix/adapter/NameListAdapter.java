/*
 * Adapts an ArrayList to a list view, one TextView row per item, with each subclass choosing an
 * item's text through getName. Rows are built by the shared static nameRow, which BrandAdapter
 * also uses, so both kinds of list look the same.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torletia.ui.R;

import java.util.ArrayList;

/**
 * One-TextView rows (location_list_item) over a list; a subclass says which text an item shows.
 * Shows no rows until setData supplies a list.
 */
public abstract class NameListAdapter<T> extends BaseAdapter {
	private Context mContext;
	private ArrayList<T> dataList;

	public NameListAdapter(Context context) {
		mContext = context;
	}

	protected abstract String getName(T item);

	public void setData(ArrayList<T> dataList) {
		// The list is held as passed, not copied, and setData does not notify observers, so
		// callers notify the adapter themselves.
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return nameRow(mContext, convertView, getName(dataList.get(position)));
	}

	/**
	 * Fills a location_list_item row (inflated when convertView is null) with the text.
	 */
	static View nameRow(Context context, View convertView, String name) {
		if (convertView == null) {
			// A null parent inflates the row without a parent's layout params; a recycled row is
			// only given new text.
			convertView = LayoutInflater.from(context).inflate(R.layout.location_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.city_name)).setText(name);
		return convertView;
	}
}
