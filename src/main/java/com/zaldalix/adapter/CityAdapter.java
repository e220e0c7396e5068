/*
 * Lists one level of a province, city and area hierarchy held in a static list shared by all
 * instances. The constructor that is called fixes the level. The province and city indexes choose
 * the sublist to walk, and getCount and getView follow the same path through the list.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldalix.modle.ProvinceInfo;
import com.torletia.ui.R;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {
	public static final int PROVINCE = 1;
	public static final int CITY = 2;
	public static final int AREA = 3;
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Only dataList is static and shared by every instance: setData on one replaces the list for
	 * all. The level, province and city stay per instance.
	 */
	private static ArrayList<ProvinceInfo> dataList;
	private int type;
	/**
	 * Index into dataList for the CITY and AREA levels. city indexes into that province's city
	 * list and is used only at the AREA level. Both must be in range once data is set.
	 */
	private int province;
	private int city;	

	public CityAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);		
		type = PROVINCE;
	}

	public CityAdapter(Context context, int province) {
		mContext = context;
		inflater = LayoutInflater.from(context);	
		this.province = province;
		type = CITY;
	}
	
	public CityAdapter(Context context, int province, int city) {
		mContext = context;
		inflater = LayoutInflater.from(context);	
		this.province = province;
		this.city = city;
		type = AREA;
	}	

	@Override
	public int getCount() {		
		// Count is zero while no data is set. At the CITY level with province 3, for example, it
		// is the size of dataList.get(3)'s city list.
		int i = 0;
		
		if(dataList != null)
			switch(type) {
			case PROVINCE:
				i = dataList.size();
				break;
			case CITY:
				i = dataList.get(province).getCityList().size();
				break;
			case AREA:
				i = dataList.get(province).getCityList().get(city).getAreaList().size();
				break;
			default:
				break;
			}		
		
		return i;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {        
    	private TextView cityName;
	}
	
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null) {
			view = inflater.inflate(R.layout.location_list_item, null);
			holder = new ViewHolder();
			holder.cityName = (TextView) view.findViewById(R.id.city_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Only positions that getCount reported reach this point, so dataList is set here and
		// index is within the chosen sublist.
		switch(type) {
		case PROVINCE:			
			holder.cityName.setText(dataList.get(index).getProvinceName());			
			break;
		case CITY:
			holder.cityName.setText(dataList.get(province).getCityList().get(index).getCityName());
			break;
		case AREA:
			holder.cityName.setText(dataList.get(province).getCityList().get(city).getAreaList().get(index).getAreaName());			
			break;
		default:
			break;
		}
		
		return view;
	}
	
	/**
	 * This assigns the static field, so every CityAdapter sees the new list on its next getCount
	 * or getView.
	 */
	public void setData(ArrayList<ProvinceInfo> list) {
		dataList = list;
    }
}
