/*
 * Feeds place names to a list at one of three levels of a province, city and area tree, and the
 * constructor that is chosen fixes both the level and the indexes that pick the branch. Every
 * instance reads the same static list that setData fills, so setting it through one adapter
 * changes what all the others show. getCount and getView walk the tree the same way: the stored
 * province index first, then the city index, then the row position at the chosen level.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldalix.modle.AreaInfo;
import com.zaldalix.modle.CityInfo;
import com.zaldalix.modle.ProvinceInfo;
import com.torletia.ui.R;

import java.util.ArrayList;

public class AreaAdapter extends BaseAdapter {
	
	private Context mContext;
	
	/**
	 * This is static, so every AreaAdapter shares it. It stays null until setData runs, and until
	 * then getCount reports 0 rows.
	 */
	private static ArrayList<ProvinceInfo> dataList;
	
	private int type;
	
	private int province;
	
	private int city;
	
	public static final int PROVINCE = 1;
	
	public static final int CITY = 2;
	
	public static final int AREA = 3;
	
	private LayoutInflater inflater;
	
	public AreaAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		type = PROVINCE;
	}
	
	/**
	 * City level: each row is one city of the province at index, and that index must be within the
	 * list whenever getCount or getView runs.
	 */
	public AreaAdapter(Context context, int index){
		mContext =context;
		inflater = LayoutInflater.from(mContext);
		province = index;
		type = CITY;
	}
	
	/**
	 * Area level: each row is one area of the city at cityIndex inside the province at
	 * provinceIndex.
	 */
	public AreaAdapter(Context context, int provinceIndex, int cityIndex){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		province = provinceIndex;
		city = cityIndex;
		type = AREA;
	}
	
	@Override
	public int getCount() {
		int result = 0;
		
		if (dataList != null) {
			switch (type) {
			case PROVINCE:
				result = dataList.size();
				break;
			case CITY:
				// For example, a province index of 2 counts the cities of the third province.
				result = dataList.get(province).getCityList().size();
				break;
			case AREA:
				result = dataList.get(province).getCityList().get(city).getAreaList().size();
				break;
			}
			
		}
		
		return result;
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
		
		// The TextView is looked up only when a row is first inflated. Recycled rows get it back
		// from the holder stored in the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.location_list_item, null);
			holder = new ViewHolder();
			holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		switch (type) {
		case PROVINCE:
			holder.cityName.setText(dataList.get(position).getProvinceName());
			break;
		case CITY:
			holder.cityName.setText(dataList.get(province).getCityList().get(position).getCityName());
			break;
		case AREA:
			// For example, province 1, city 0 and position 4 shows the fifth area of the first
			// city of the second province.
			holder.cityName.setText(dataList.get(province).getCityList().get(city).getAreaList().get(position).getAreaName());
			break;

		default:
			break;
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		private TextView cityName;
	}
	
	/**
	 * This replaces the list for every instance. Under the BaseAdapter contract, a visible list
	 * redraws only after notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<ProvinceInfo> list){
		dataList = list;
	}

}
