/*
 * Shows a fixed set of labelled detail rows for one car listing. The row labels come from a string
 * array resource, and the values come from the CarResourcesInfo passed to setData. getCount
 * follows the label array rather than the model, so the rows exist before any data arrives.
 * getView matches each position against ListConstance indices to pick which model field to show.
 * Coded fields are parsed as integers and looked up in further resource arrays. setData only
 * stores the reference, and nothing here triggers a redraw.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldalix.constance.ListConstance;
import com.zaldalix.modle.CarResourcesInfo;
import com.torletia.ui.R;

public class CarResourcesInfoAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	/**
	 * One label per row. Its length sets the row count, so the label order in the resource has to
	 * line up with the ListConstance positions used in getView.
	 */
	String[] listItemName;
	/**
	 * Null until setData is called. While it is null, rows show only their labels and the value
	 * view is never written.
	 */
	CarResourcesInfo mCarResourcesInfo;

	public CarResourcesInfoAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);	
		listItemName = context.getResources().getStringArray(R.array.car_resources_info);
	}

	@Override
	public int getCount() {
		return listItemName.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Returns the listing's description, or an empty string when no data has been set, so callers
	 * never get a null from the missing-model case.
	 */
	public String getVehicleDes() {
		if(mCarResourcesInfo != null) {
			return mCarResourcesInfo.getDesc();
		} else
			return "";
	}

	class ViewHolder {
    	private TextView car_resources_item_title;
    	private TextView car_resources_item;    	
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row view is inflated and its two TextViews looked up once. A recycled view gets
		// them back from its tag.
		if(view == null) {
			view = inflater.inflate(R.layout.car_resources_info_item, null);
			holder = new ViewHolder();
			holder.car_resources_item_title = (TextView) view.findViewById(R.id.car_resources_item_title);
			holder.car_resources_item = (TextView) view.findViewById(R.id.car_resources_item);			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The label is set on every bind because a recycled view may have shown a different row.
		holder.car_resources_item_title.setText(listItemName[position]);
				
		// The description row shows its own label inside the text
		if(position == ListConstance.CAR_RESOURCES_DESC)
			holder.car_resources_item_title.setVisibility(View.GONE);
		else
			holder.car_resources_item_title.setVisibility(View.VISIBLE);
				
		// With no model set, the value TextView is left untouched for every position.
		if(mCarResourcesInfo != null) {
			switch(position) {
			case ListConstance.CAR_RESOURCES_LOCATION:
				holder.car_resources_item.setText(mCarResourcesInfo.getManager_city_name());
				break;
			case ListConstance.CAR_RESOURCES_TYPE:
				String carType[] = mContext.getResources().getStringArray(R.array.publish_act_vehicle_type_str_array);
				try {
					// The stored car type is an index into the type array, so "2" selects the
					// third entry. A non-numeric or out-of-range code throws, the exception is
					// caught and printed, and the row keeps whatever text it had.
					holder.car_resources_item.setText(carType[Integer.parseInt(mCarResourcesInfo.getCar_type())]);
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			case ListConstance.CAR_RESOURCES_SHANGPAI:
				holder.car_resources_item.setText(mCarResourcesInfo.getShangpai());
				break;
			case ListConstance.CAR_RESOURCES_FIRST_HAND:
				// "0" shows the no label and "1" the yes label. Any other value, including null,
				// leaves the text unchanged.
				if("0".equals(mCarResourcesInfo.getFisrt_hand()))
					holder.car_resources_item.setText("否");
				else if("1".equals(mCarResourcesInfo.getFisrt_hand()))
					holder.car_resources_item.setText("是");
				break;
			case ListConstance.CAR_RESOURCES_LICHEN:
				holder.car_resources_item.setText(mCarResourcesInfo.getLichen());
				break;
			case ListConstance.CAR_RESOURCES_GEARSHIFT:
				String gearbox[] = mContext.getResources().getStringArray(R.array.publish_act_vehicle_gearbox_str_array);
				try {
					holder.car_resources_item.setText(gearbox[Integer.parseInt(mCarResourcesInfo.getGearshift_mehtod())]);
				} catch (Exception e) {
					e.printStackTrace();
				}							
				break;
			case ListConstance.CAR_RESOURCES_PRICE:
				// A price of "0" shows the negotiable label. Any other value gets the
				// ten-thousand-yuan unit appended, so "12.5" becomes "12.5万元".
				if("0".equals(mCarResourcesInfo.getPrice()))
					holder.car_resources_item.setText("面议");
				else
					holder.car_resources_item.setText(mCarResourcesInfo.getPrice() + "万元");
				break;
			case ListConstance.CAR_RESOURCES_COLOR:
				holder.car_resources_item.setText(mCarResourcesInfo.getColor());
				break;
			case ListConstance.CAR_RESOURCES_USE_PROPERTIES:
				String use[] = mContext.getResources().getStringArray(R.array.publish_act_vehicle_use_str_array);
				try {
					// Use codes are one-based: 1 to 4 select use[0] to use[3], and 0 clears the
					// text. Other numbers leave the text as it was, and parse or index failures
					// are caught below.
					switch(Integer.parseInt(mCarResourcesInfo.getCar_use_properties())) {
					case 0:
						holder.car_resources_item.setText("");
						break;
					case 1:
						holder.car_resources_item.setText(use[0]);
						break;
					case 2:
						holder.car_resources_item.setText(use[1]);
						break;
					case 3:
						holder.car_resources_item.setText(use[2]);
						break;
					case 4:
						holder.car_resources_item.setText(use[3]);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}							
				break;
			case ListConstance.CAR_RESOURCES_EMISSION:
				String emission[] = mContext.getResources().getStringArray(R.array.publish_act_vehicle_emission_str_array);
				try {
					holder.car_resources_item.setText(emission[Integer.parseInt(mCarResourcesInfo.getEmission_standard())]);
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			case ListConstance.CAR_RESOURCES_BAOXIAN:
				holder.car_resources_item.setText(mCarResourcesInfo.getBao_xian_date());
				break;
			case ListConstance.CAR_RESOURCES_NIANJIAN:
				holder.car_resources_item.setText(mCarResourcesInfo.getNian_jian_date());
				break;
			case ListConstance.CAR_RESOURCES_WAIQIAN:
				String waiqian[] = mContext.getResources().getStringArray(R.array.publish_act_vehicle_move_str_array);			
				try {
					holder.car_resources_item.setText(waiqian[Integer.parseInt(mCarResourcesInfo.getWaiqian())]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ListConstance.CAR_RESOURCES_DESC:
				// The description carries its own label and a newline, which is why the separate
				// title view is hidden for this row.
				holder.car_resources_item.setText("车况介绍：\n" + mCarResourcesInfo.getDesc());
				break;
			default:
				break;
			}		
		}
		
		return view;
	}
	
	public void setData(CarResourcesInfo carResourcesInfo) {
		mCarResourcesInfo = carResourcesInfo;
	}
}
