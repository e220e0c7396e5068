/*
 * Binds a list of MyPublishItem records to rows showing a picture, model, price, mileage and
 * creation date. The caller hands over the list with setData; until then getCount reports zero,
 * and getItem reads the list directly. Rows are recycled through a ViewHolder kept in the view's
 * tag, and pictures are fetched through MyImageLoader from a URL built on the serviceLink string
 * resource.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldalix.modle.MyPublishItem;
import com.torletia.tools.MyImageLoader;
import com.torletia.ui.R;

import java.util.ArrayList;

public class LatestPublishAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;

	private Context mContext;

	private ArrayList<MyPublishItem> dataList;
	
	private MyImageLoader mImageLoader;

	public LatestPublishAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		// Created once per adapter and shared by every row this adapter binds.
		mImageLoader = new MyImageLoader(mContext, R.drawable.cache_img, true);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(ArrayList<MyPublishItem> dataList) {
		this.dataList = dataList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row runs the findViewById lookups; a recycled row already
		// carries its ViewHolder in the tag, which the next step reads back for both cases.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.my_publish_lv_item_layout, null);
			ViewHolder mViewHolder = new ViewHolder();
			mViewHolder.pic_iv = (ImageView) convertView
					.findViewById(R.id.pic_iv);
			mViewHolder.vehicle_type_tv = (TextView) convertView
					.findViewById(R.id.vehicle_type_tv);
			mViewHolder.price_tv = (TextView) convertView
					.findViewById(R.id.price_tv);
			mViewHolder.lichen_tv = (TextView) convertView
					.findViewById(R.id.lichen_tv);
			mViewHolder.year_tv = (TextView) convertView
					.findViewById(R.id.year_tv);
			mViewHolder.color_tv = (TextView) convertView
					.findViewById(R.id.color_tv);
			mViewHolder.create_date_tv = (TextView) convertView
					.findViewById(R.id.create_date_tv);
			convertView.setTag(mViewHolder);
		} 
		ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
			MyPublishItem mMyPublishItem = dataList.get(position);
			String imageUrl = mMyPublishItem.getImage_url();
			
			// A null or empty path clears the image and shows the no_image background instead of
			// calling the loader.
			if (imageUrl == null || imageUrl.equals("")) {
				mViewHolder.pic_iv.setImageDrawable(null);
				mViewHolder.pic_iv.setBackgroundResource(R.drawable.no_image);
			} else {
				// The full URL is the serviceLink resource, a slash, then the item's path, so a
				// path of pics/1.jpg becomes the serviceLink value followed by /pics/1.jpg.
				mImageLoader.displayImage(new StringBuilder(mContext.getResources().getString(
						R.string.serviceLink)).append("/").append(imageUrl).toString(),
						mViewHolder.pic_iv);
			}
			
			mViewHolder.vehicle_type_tv.setText("车型："
					+ mMyPublishItem.getBrand_name()
					+ mMyPublishItem.getBrand_series_name());
			// Price is printed as returned plus the ten-thousand unit, e.g. 12.5 becomes 12.5万.
			mViewHolder.price_tv.setText(mMyPublishItem.getPrice() + "万");
			mViewHolder.lichen_tv.setText("里程：" + mMyPublishItem.getLichen()
					+ "公里");
			// Year and colour rows get only their labels; no item value is written into them.
			mViewHolder.year_tv.setText("年限：");
			mViewHolder.color_tv.setText("颜色：");
			mViewHolder.create_date_tv.setText(mMyPublishItem.getCreation_date());
	
		return convertView;
	}

	/**
	 * Caches the seven child views of one row so a recycled row skips the lookups.
	 */
	static class ViewHolder {
		public ImageView pic_iv;
		public TextView vehicle_type_tv;
		public TextView price_tv;
		public TextView lichen_tv;
		public TextView year_tv;
		public TextView color_tv;
		public TextView create_date_tv;
	}
}
