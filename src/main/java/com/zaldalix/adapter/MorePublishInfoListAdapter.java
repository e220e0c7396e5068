/*
 * Shows a fixed set of labelled rows: labels come from a string array resource read in the
 * constructor and values from the array given to setData, matched by position.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torletia.ui.R;

public class MorePublishInfoListAdapter extends BaseAdapter {
	public static final String TAG = "MorePublishInfoListAdapter";
	LayoutInflater mLayoutInflater;
	Context mContext;
	String[] dataList;
	String[] listItemName;

	public MorePublishInfoListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		listItemName = context.getResources().getStringArray(R.array.more_publish_list_item_array);
	}

	@Override
	public int getCount() {
		// Row count follows the label array, so setData needs an array at least as long before any
		// row is drawn.
		return listItemName.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row; convertView is not reused here.
		convertView = mLayoutInflater.inflate(R.layout.search_list_item, null);
		TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
		TextView itemContent = (TextView) convertView.findViewById(R.id.item_content);
		itemName.setText(listItemName[position]);
		itemContent.setText(dataList[position]);
		return convertView;
	}

	public void setData(String[] dataList) {
		this.dataList = dataList;
	}
}
