/*
 * Binds a list of CarRequireListItem buy requests to rows showing model, mileage, years, price and
 * creation time. The list comes through setData; getCount reports zero while it is null, and
 * getItem always returns null. Rows are recycled with a ViewHolder stored as the view's tag. Every
 * bind rewrites each text and sets it to black, so the text a recycled row showed for an earlier
 * position is overwritten.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldalix.modle.CarRequireListItem;
import com.torletia.tools.ImageUtil;
import com.torletia.tools.MyImageLoader;
import com.torletia.ui.R;

import java.util.ArrayList;

public class NewBuyAdapter extends BaseAdapter {

	ArrayList<CarRequireListItem> dataList;
	private LayoutInflater inflater;
	private Context mContext;
	private ImageUtil util;
	private MyImageLoader mImageLoader;

	public NewBuyAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		util = new ImageUtil();
		mImageLoader = new MyImageLoader(mContext, R.drawable.no_image, true);
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(ArrayList<CarRequireListItem> dataList) {
		this.dataList = dataList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_buy_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.is_check = (ImageView) convertView
					.findViewById(R.id.is_check);
			holder.brand = (TextView) convertView.findViewById(R.id.brand);
			holder.licheng = (TextView) convertView.findViewById(R.id.licheng);
			holder.nianxian = (TextView) convertView
					.findViewById(R.id.nianxian);
			holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
			holder.createTimeTV = (TextView) convertView
					.findViewById(R.id.createTimeTV);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// With no data the row is returned as inflated or as last bound.
		if (dataList != null) {
			CarRequireListItem mCarRequireListItem = dataList.get(position);

			holder.brand.setText("车型："
					+ mCarRequireListItem.getBrandName()
					+ mCarRequireListItem.getBrandSeriesName());
			holder.brand.setTextColor(Color.BLACK);

			// A null or empty mileage leaves only the label; otherwise the value gets the
			// kilometre unit, e.g. 50000 shows as 里程：50000公里.
			if (mCarRequireListItem.getLichen() != null
					&& !"".equals(mCarRequireListItem.getLichen())) {

				holder.licheng.setText("里程："
						+ mCarRequireListItem.getLichen() + "公里");
			} else {
				holder.licheng.setText("里程：");
			}

			holder.licheng.setTextColor(Color.BLACK);

			// Years also treats the literal text null as missing: 3 shows as 年限：3年, while null,
			// the string null or an empty value shows only the label.
			if (mCarRequireListItem.getYear() != null
					&& !mCarRequireListItem.getYear().equals("null")
					&& !mCarRequireListItem.getYear().equals("")) {

				holder.nianxian.setText("年限："
						+ mCarRequireListItem.getYear() + "年");
			} else {
				holder.nianxian.setText("年限：");
			}

			holder.nianxian.setTextColor(Color.BLACK);
			// Price is appended as given with the ten-thousand-yuan unit, e.g. 15 shows as
			// 价格：15万元.
			holder.jiage.setText("价格：" + mCarRequireListItem.getPrice()
					+ "万元");
			holder.jiage.setTextColor(Color.BLACK);
			holder.createTimeTV
					.setText(mCarRequireListItem.getCreationDate());
			holder.createTimeTV.setTextColor(Color.BLACK);

		}
		return convertView;
	}

	/**
	 * Caches the row's check image and five text views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public ImageView is_check;
		public TextView brand;
		public TextView licheng;
		public TextView nianxian;
		public TextView jiage;
		public TextView createTimeTV;
	}
}
