/*
 * Lists a store's cars from the ArrayList handed to setData. getCount reports zero while no list
 * is set. getView fills a recycled row with age, mileage, price, title, shop distance and shop
 * name. It loads the picture through MyImageLoader from the service link, a slash and the car's
 * image path. setData keeps the caller's list itself, so the caller's later changes show on the
 * next redraw.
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

public class CarStoreAdapter extends BaseAdapter {
	public static final String TAG = "CarAdapter";		
	Context mContext;
	LayoutInflater inflater;			
	List<Car> dataList;
	private ImageUtil util;
	/**
	 * Shown in place of mileage when the stored value is -1.
	 */
	private String notKnow;
	private MyImageLoader mImageLoader;

	public CarStoreAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);	
		notKnow =  mContext.getResources().getString(R.string.txt_notKnow);
		util = new ImageUtil();
		mImageLoader = new MyImageLoader(context ,R.drawable.cache_img, true);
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

	class ViewHolder {
    	TextView price;
    	TextView lichen;
    	TextView age;
    	ImageView pic;
    	TextView title;
    	TextView shop_distance;
    	TextView shop_name;
	}
	
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null) {
			view = inflater.inflate(R.layout.car_store_list_item, null);
			holder = new ViewHolder();

			holder.age = (TextView) view.findViewById(R.id.nianxian);
			holder.lichen = (TextView) view.findViewById(R.id.licheng);
			holder.pic = (ImageView) view.findViewById(R.id.carImage);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.title = (TextView) view.findViewById(R.id.title);	
			holder.shop_distance = (TextView) view.findViewById(R.id.jvli_item);
			holder.shop_name = (TextView) view.findViewById(R.id.store_item);
			
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();
				
		// Positions past the end of the list leave the row with its recycled content.
		if(dataList.size() > index) {
			Car car = dataList.get(index);
			holder.age.setText(car.getAge());
			// Spaces are trimmed and removed before the compare, so " -1 " also counts as unknown.
			// Any other value is shown with the ten-thousand-km string appended, for example "3.2"
			// followed by that unit.
			holder.lichen.setText(car.getLichen().trim().replaceAll(" ", "").equals("-1") ? notKnow : car.getLichen() + mContext.getResources().getString(R.string.txt_ten_thousand_km));
			// A price of exactly "0" shows the discuss-personally text instead of a number.
			if ("0".equals(car.getPrice())) {
				holder.price.setText(mContext.getResources().getString(R.string.txt_discuss_personally));
			} else {
				holder.price.setText(car.getPrice() + mContext.getResources().getString(R.string.txt_ten_thousand));
			}
			holder.title.setText(car.getTitle());
			holder.shop_distance.setText(car.getShop_distance());
			holder.shop_name.setText(car.getShop_name());
						
			// A null path, the literal text "null" or an empty path shows the no_image background.
			// The drawable is cleared first so a recycled row does not keep another car's picture
			// on top.
			if (dataList.get(index).getImg() != null && !dataList.get(index).getImg().equals("null") && dataList.get(index).getImg().length() > 0) {
				mImageLoader.displayImage(mContext.getResources().getString(R.string.serviceLink) + "/" + dataList.get(index).getImg(), holder.pic);
			} else {
				holder.pic.setImageDrawable(null);
				holder.pic.setBackgroundResource(R.drawable.no_image);
			}			
		}
		
		return view;
	}
	
	public void setData(ArrayList<Car> data) {
		this.dataList = data;
    }
}
