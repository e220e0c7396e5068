/*
 * Binds BuyCar listings into rows showing year, mileage, price, title, shop distance, shop name
 * and a picture. setData hands over the list, and getView reads the car at each position and
 * formats its fields with string resources. Pictures load from serviceLink plus the car's image
 * path. When the path is missing, the row falls back to a no_image background.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.modle.BuyCar;
import com.torletia.tools.ImageUtil;
import com.torletia.tools.MyImageLoader;
import com.torletia.ui.R;

import java.util.ArrayList;
import java.util.List;

public class BuyCarAdapter extends BaseAdapter {
	public static final String TAG = "CarAdapter";
	Context mContext;
	List<BuyCar> dataList;
	LayoutInflater inflater;
	private ImageUtil util;
	private String notKnow;
	private MyImageLoader mImageLoader;

	public BuyCarAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		// This text replaces a mileage of "-1".
		notKnow = context.getResources().getString(R.string.txt_notKnow);
		util = new ImageUtil();
		mImageLoader = new MyImageLoader(context, R.drawable.cache_img, true);
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.buy_car_list_item, null);
			holder = new ViewHolder();
			holder.age = (TextView) convertView.findViewById(R.id.nianxian);
			holder.lichen = (TextView) convertView.findViewById(R.id.licheng);
			holder.pic = (ImageView) convertView.findViewById(R.id.carImage);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.shop_distance = (TextView) convertView.findViewById(R.id.jvli_item);
			holder.shop_name = (TextView) convertView.findViewById(R.id.store_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If position is at or past the list size, nothing is bound and the row is returned as it
		// was inflated or recycled.
		if (dataList.size() > position) {
			BuyCar car = dataList.get(position);
			holder.age.setText(car.getShangpai());
			// The mileage is compared after trimming and removing spaces, so " - 1 " also shows
			// notKnow. Any other value is shown unchanged.
			holder.lichen.setText(car.getLichen().trim().replaceAll(" ", "")
					.equals("-1") ? notKnow : car.getLichen());
			// A price of "0" shows the discuss-personally text. Any other price gets the
			// ten-thousand unit appended, so "12.5" becomes "12.5" followed by that unit.
			if ("0".equals(car.getPrice())) {
				holder.price.setText(mContext.getResources().getString(
						R.string.txt_discuss_personally));
			} else {
				holder.price
						.setText(car.getPrice()
								+ mContext.getResources().getString(
										R.string.txt_ten_thousand));
			}
			
			holder.title.setText(car.getTitle());
			
			// The distance is written only when it does not begin with 米 or 千. Otherwise the view
			// keeps whatever text it already held.
			if(car.getDistance().indexOf("米") != 0 && car.getDistance().indexOf("千") != 0){
				holder.shop_distance.setText(car.getDistance());
			}
			
			holder.shop_name.setText(car.getManager_name());
			
			try {
				// A null path, an empty path and the literal text "null" all count as having no
				// image.
				if (dataList.get(position).getImage_url() != null
						&& !dataList.get(position).getImage_url().equals("null")
						&& dataList.get(position).getImage_url().length() > 0) {
					mImageLoader.displayImage(mContext.getResources()
							.getString(R.string.serviceLink)
							+ "/" + dataList.get(position).getImage_url(),
							holder.pic);
				} else {
					// The drawable is cleared first so a recycled row does not show the previous
					// car's picture over the no_image background.
					holder.pic.setImageDrawable(null);
					holder.pic.setBackgroundResource(R.drawable.no_image);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.network_can_not_connect), Toast.LENGTH_SHORT).show();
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
		TextView shop_distance;
		TextView shop_name;
	}

	/**
	 * The list is kept by reference, so later changes to it appear once the adapter is told that
	 * its data changed.
	 */
	public void setData(ArrayList<BuyCar> list) {
		dataList = list;
	}
}
