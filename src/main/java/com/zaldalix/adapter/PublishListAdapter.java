/*
 * Builds the fixed rows of a publish form. Row labels come from a string-array resource read in
 * the constructor, row values come from the array passed to setData, and the row count follows the
 * label array. Each row's position decides, through a switch, whether the required star, the
 * content's drawable and the right-hand label or unit are shown. A new row is inflated on every
 * getView call, so changes made for one position never carry over to another.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldalix.constance.PublishActListItemConstance;
import com.torletia.ui.R;

public class PublishListAdapter extends BaseAdapter {

	public static final String TAG = "PublishListAdapter";
	Context mContext;
	String[] dataList;
	LayoutInflater mLayoutInflater;
	String[] listItemName;

	public PublishListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		listItemName = mContext.getResources().getStringArray(R.array.publish_act_lv_item_str_array);
	}

	@Override
	public int getCount() {
		// The count comes from the label resource, so setData must first supply an array at least
		// this long, or getView fails when it indexes the values.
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
		// The row ignores convertView and inflates fresh, so every row starts from the layout
		// defaults before the switch edits it.
		View mView = mLayoutInflater.inflate(R.layout.publish_list_item_layout_new, null);
		TextView itemName = (TextView) mView.findViewById(R.id.item_name);
		TextView itemContent = (TextView) mView.findViewById(R.id.item_content);
		TextView starTV = (TextView) mView.findViewById(R.id.starTV);
		TextView rightTV = (TextView) mView.findViewById(R.id.rightTV);

		itemName.setText(listItemName[position]);

		itemContent.setText(dataList[position]);
		// each row position shows its own combination of star, drawable and right-hand label
		switch (position) {
		// These rows only clear the content drawable and the right-hand text; the star keeps its
		// layout state.
		case PublishActListItemConstance.VEHICLE_CITY:
		case PublishActListItemConstance.VEHICLE_BRAND:
		case PublishActListItemConstance.VEHICLE_TYPE:
		case PublishActListItemConstance.REGISTER_DATE:
		case PublishActListItemConstance.NEW_VEHICLE:
			itemContent.setCompoundDrawables(null, null, null, null);
			rightTV.setText("");
			break;

		// Mileage hides the star and drops the right label's background but keeps the label's
		// layout text.
		case PublishActListItemConstance.TOTAL_MILEAGE:
			starTV.setVisibility(View.INVISIBLE);
			rightTV.setBackgroundDrawable(null);
			break;
		case PublishActListItemConstance.GEARBOX:
			itemContent.setCompoundDrawables(null, null, null, null);
			rightTV.setText("");
			break;
		// Price hides the star and shows the unit 万元 (ten thousand yuan) on the right with no
		// background.
		case PublishActListItemConstance.PRICE:
			starTV.setVisibility(View.INVISIBLE);
			rightTV.setBackgroundDrawable(null);
			rightTV.setText("万元");
			break;
		// Optional detail rows: no drawable, no star and no right-hand text.
		case PublishActListItemConstance.COLOR:
		case PublishActListItemConstance.USE:
		case PublishActListItemConstance.EMISSION:
		case PublishActListItemConstance.INSURANCE_VALID_DATE:
		case PublishActListItemConstance.YEAR_INSPECT_DATE:
		case PublishActListItemConstance.MOVE:
			itemContent.setCompoundDrawables(null, null, null, null);
			starTV.setVisibility(View.INVISIBLE);
			rightTV.setText("");
			break;
		// Contact and phone keep the star but hide the right-hand label.
		case PublishActListItemConstance.CONTACTOR:
		case PublishActListItemConstance.PHONE:
			rightTV.setVisibility(View.INVISIBLE);
			break;
		case PublishActListItemConstance.ADDRES:
			starTV.setVisibility(View.INVISIBLE);
			rightTV.setVisibility(View.INVISIBLE);
			break;
		// Displacement forces the right label visible with the unit 升 (litres) and no background.
		case PublishActListItemConstance.OUTPUT_VOLUME:
			rightTV.setVisibility(View.VISIBLE);
			rightTV.setBackgroundDrawable(null);
			rightTV.setText("升");
			break;

		// Positions not listed keep the layout defaults.
		default:
			break;
		}
		return mView;
	}

	public void setData(String[] dataList) {
		this.dataList = dataList;
	}

}
