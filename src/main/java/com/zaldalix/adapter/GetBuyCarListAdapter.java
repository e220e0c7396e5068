/*
 * Feeds a fixed-length form list for a buy-car request. Row labels come from a string array
 * resource read once in the constructor, and row values come from a parallel String array passed
 * to setData. The row count follows the label array, so setData must be given an array at least
 * that long before the list draws any row. getView builds each row and then, by position, hides
 * the star marker, clears drawables and sets the unit text on the right.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldalix.constance.GetBuyCarActLVitemConstance;
import com.torletia.ui.R;

public class GetBuyCarListAdapter extends BaseAdapter {
	public static final String TAG = "GetBuyCarListAdapter";
	LayoutInflater mLayoutInflater;
	Context mContext;
	/**
	 * Values shown per row, indexed the same as listItemName; null until setData is called, and
	 * getView reads it without a check.
	 */
	String[] dataList;
	String[] listItemName;

	public GetBuyCarListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		listItemName = context.getResources().getStringArray(
				R.array.get_buy_car_act_lv_item_str_array);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call rather than reusing convertView, so each position's
		// switch edits start from the layout's defaults and never from another position's
		// leftovers.
		convertView = mLayoutInflater.inflate(
				R.layout.publish_list_item_layout_new, null);
		TextView itemName = (TextView) convertView
				.findViewById(R.id.item_name);
		final TextView itemContent = (TextView) convertView
				.findViewById(R.id.item_content);
		TextView starTV = (TextView) convertView.findViewById(R.id.starTV);
		TextView rightTV = (TextView) convertView.findViewById(R.id.rightTV);
		itemName.setText(listItemName[position]);
		itemContent.setText(dataList[position]);
		// Positions are matched against the constants in GetBuyCarActLVitemConstance; a position
		// matching none of them keeps the row exactly as inflated.
		switch (position) {
		case GetBuyCarActLVitemConstance.VEHICLE_CITY:
		case GetBuyCarActLVitemConstance.VEHICLE_BRAND:
			itemContent.setCompoundDrawables(null, null, null, null);
			rightTV.setText("");
			break;

		// The price row drops any drawable and shows the ten-thousand-yuan unit to the right of
		// the value.
		case GetBuyCarActLVitemConstance.PRICE:
			itemContent.setCompoundDrawables(null, null, null, null);
			rightTV.setBackgroundDrawable(null);
			rightTV.setText("万元");
			break;
		case GetBuyCarActLVitemConstance.TOTAL_MILEAGE:
			rightTV.setBackgroundDrawable(null);
			break;
		case GetBuyCarActLVitemConstance.YEAR:
			starTV.setVisibility(View.INVISIBLE);
			rightTV.setBackgroundDrawable(null);
			starTV.setVisibility(View.INVISIBLE);
			rightTV.setText("年份");
			break;
		case GetBuyCarActLVitemConstance.ADDRES:
			rightTV.setBackgroundDrawable(null);
			starTV.setVisibility(View.INVISIBLE);
			rightTV.setText("");
			break;
		case GetBuyCarActLVitemConstance.COLOR:
		case GetBuyCarActLVitemConstance.VEHICLE_STATUS:
			itemContent.setCompoundDrawables(null, null, null, null);
			starTV.setVisibility(View.INVISIBLE);
			rightTV.setText("");
			break;
		case GetBuyCarActLVitemConstance.CONTACTOR:
			rightTV.setCompoundDrawables(null, null, null, null);
			rightTV.setText("");
			break;
		case GetBuyCarActLVitemConstance.PHONE:
			rightTV.setCompoundDrawables(null, null, null, null);
			rightTV.setText("");
			break;
		case GetBuyCarActLVitemConstance.USE:
			itemContent.setCompoundDrawables(null, null, null, null);
			rightTV.setCompoundDrawables(null, null, null, null);
			starTV.setVisibility(View.INVISIBLE);
			rightTV.setText("");
			break;
		default:
			break;
		}

		return convertView;
	}

	public void setData(String[] dataList) {
		this.dataList = dataList;
	}
}
