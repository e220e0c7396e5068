/*
 * Feeds a list view with notification rows. The owner builds it with a context and hands in a list
 * through setData. Each row shows the sender text joined directly to the content text. Rows reuse
 * inflated views through a holder stored as the view's tag.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldalix.modle.Notification;
import com.torletia.tools.ImageUtil;
import com.torletia.tools.MyImageLoader;
import com.torletia.ui.R;

import java.util.ArrayList;

public class NewNotifiAdapter extends BaseAdapter {
	private ImageUtil util;
	private MyImageLoader mImageLoader;
	ArrayList<Notification> dataList;

	public NewNotifiAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		util = new ImageUtil();
		mImageLoader = new MyImageLoader(mContext, R.drawable.no_image, true);
	}

	private Context mContext;
	private LayoutInflater inflater;

	@Override
	public int getCount() {
		// Returns zero until setData has supplied a list, so the adapter can be attached before
		// data arrives.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row: inflate one and cache its text views
		// in a holder tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_notifi_list_item, null);
			holder = new ViewHolder();
			holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.create_date_tv = (TextView) convertView.findViewById(R.id.create_date_tv);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notification mNotification = dataList.get(position);
		// Sender and content are joined with no separator, so from "A" and content "hi" the row
		// reads "Ahi".
		holder.content_tv.setText(mNotification.getFrom() + mNotification.getContent());
		return convertView;
	}

	/**
	 * Keeps the caller's list reference rather than a copy; the list redraws only after
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<Notification> dataList) {
		this.dataList = dataList;
	}

	static class ViewHolder {
		public TextView create_date_tv;
		public TextView content_tv;
	}
}
