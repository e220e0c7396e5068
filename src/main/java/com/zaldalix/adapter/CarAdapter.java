/*
 * Binds Car listings into rows showing age, mileage, price, title and a picture. setData supplies
 * the list, and getView formats each car's fields with string resources. The picture loads from
 * serviceLink plus the image path, or falls back to the no_image background when the path is
 * missing.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldalix.modle.Car;
import com.torletia.tools.ImageUtil;
import com.torletia.tools.MyImageLoader;
import com.torletia.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CarAdapter extends BaseAdapter {
	public static final String TAG = "CarAdapter";
	Context mContext;
	List<Car> dataList;
	LayoutInflater inflater;
	private ImageUtil util;
	private String notKnow;
	private MyImageLoader mImageLoader;

	public CarAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		// This text replaces a mileage of "-1".
		notKnow = context.getResources().getString(R.string.txt_notKnow);
		util = new ImageUtil();
		mImageLoader = new MyImageLoader(context, R.drawable.cache_img, true);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a row before setData runs.
		return dataList == null ? 0 : dataList.size();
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

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.car_list_item, null);
			holder = new ViewHolder();
			holder.age = (TextView) convertView.findViewById(R.id.nianxian);
			holder.lichen = (TextView) convertView.findViewById(R.id.licheng);
			holder.pic = (ImageView) convertView.findViewById(R.id.carImage);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If position is at or past the list size, the row is returned without being bound.
		if (dataList.size() > position) {
			Car car = dataList.get(position);
			holder.age.setText(car.getAge());
			// The ternary binds more loosely than +, so the ten-thousand-km unit is added only to
			// real values. A "-1" (spaces ignored) shows notKnow, while "6.2" shows "6.2" plus the
			// unit.
			holder.lichen.setText(car.getLichen().trim().replaceAll(" ", "")
					.equals("-1") ? notKnow : car.getLichen()
					+ mContext.getResources().getString(
							R.string.txt_ten_thousand_km));
			// A price of "0" shows the discuss-personally text. Any other value is followed by the
			// ten-thousand unit.
			if ("0".equals(car.getPrice())) {
				holder.price.setText(mContext.getResources().getString(
						R.string.txt_discuss_personally));
			} else {
				holder.price
						.setText(car.getPrice()
								+ mContext.getResources().getString(R.string.txt_ten_thousand));
			}
			holder.title.setText(car.getTitle());
			// A null path, an empty path and the text "null" all fall back to the no_image
			// background.
			if (dataList.get(position).getImg() != null
					&& !dataList.get(position).getImg().equals("null")
					&& dataList.get(position).getImg().length() > 0) {
				mImageLoader.displayImage(mContext.getResources().getString(
						R.string.serviceLink)
						+ "/" + dataList.get(position).getImg(), holder.pic);
			} else {
				// The drawable is cleared first so a recycled row drops the picture of the car it
				// showed before.
				holder.pic.setImageDrawable(null);
				holder.pic.setBackgroundResource(R.drawable.no_image);
			}

		}

		return convertView;
	}

	class ViewHolder {
		TextView age;
		TextView lichen;
		ImageView pic;
		TextView price;
		TextView title;
	}

	/**
	 * The list is kept by reference. It is read again on every getCount and getView call.
	 */
	public void setData(ArrayList<Car> list) {
		dataList = list;
	}
}
