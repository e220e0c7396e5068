/*
 * Shows brand names in NameListAdapter's one-line rows on top of the letter-index list adapter,
 * reading from the list given to setData.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaldalix.modle.BrandInfo;
import com.torletia.view.IndexListSideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Brand rows for the A-Z index list; the letters passed in hold one entry per brand.
 */
public class BrandAdapter extends LetterIndexSpringListAdapter {
	private ArrayList<BrandInfo> dataList;

	public BrandAdapter(Context mContext, List<String> indexListContentList,
			IndexListSideBar mIndexListSideBar) {
		super(mContext, indexListContentList, mIndexListSideBar);
	}

	public void setData(ArrayList<BrandInfo> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getLetterCountCallBack() {
		// Zero until setData is called, so the index list starts empty.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Like getView, this reads dataList directly, so it expects setData to have been called
		// with a list that covers position.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return NameListAdapter.nameRow(mContext, convertView, dataList.get(position).getBrandName());
	}
}
