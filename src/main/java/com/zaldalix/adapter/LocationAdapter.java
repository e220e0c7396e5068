/*
 * Lists one level of a province, city and area tree held in a static list of ProvinceInfo. The
 * constructor picks the level: no index gives provinces, a province index gives that province's
 * cities, and province plus city indexes give that city's areas. getCount and getView walk the
 * same path down the tree, so the indexes must be valid positions in the data passed to setData.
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

public class LocationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public static final int PROVINCE = 1;
	public static final int CITY = 2;
	public static final int AREA = 3;
	/**
	 * Only dataList is static and shared by every instance: setData on one replaces the data for
	 * all. The level, province and city stay per instance.
	 */
	private int type;
	/**
	 * Position of the chosen province in dataList, read at CITY and AREA level only.
	 */
	private int province;
	/**
	 * Position of the chosen city inside that province's city list, read only at AREA level.
	 */
	private int city;
	private Context mContext;

	private static ArrayList<ProvinceInfo> dataList;
	
	public LocationAdapter(Context mContext, int province) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.province = province;
		type = CITY;
	}
	
	public LocationAdapter(Context mContext, int province, int city) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.province = province;
		this.city = city;
		type = AREA;
	}

	public LocationAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		type = PROVINCE;
	}
	
	@Override
	public int getCount() {
		int length = 0;
		if (dataList != null) {
			// Example: an AREA adapter with province 2 and city 0 reports the size of the area
			// list of the first city of the third province; with no data the count is 0.
			switch (type) {
			case PROVINCE:
				length = dataList.size();
				break;
			case CITY:
				length = dataList.get(province).getCityList().size();
				break;
			case AREA:
				length = dataList.get(province).getCityList().get(city).getAreaList().size();
				break;
			}
		}
		return length;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the top-level province list at every level.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(ArrayList<ProvinceInfo> dataList) {
		LocationAdapter.dataList = dataList;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.location_list_item, null);
			holder = new ViewHolder();
			holder.cityName = (TextView) convertView
					.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each level reads the name that matches its depth: province name, city name or area name
		// at the given position.
		switch (type) {
		case PROVINCE:
			holder.cityName.setText(dataList.get(position).getProvinceName());
			break;
		case CITY:
			holder.cityName.setText(dataList.get(province).getCityList().get(position).getCityName());
			break;
		case AREA:
			holder.cityName.setText(dataList.get(province).getCityList().get(city).getAreaList().get(position).getAreaName());
			break;
		}

		return convertView;
	}

	/**
	 * Holds the single name view so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private TextView cityName;
	}

}
