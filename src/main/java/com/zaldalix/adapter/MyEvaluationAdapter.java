/*
 * Binds a list of Evaluation records to rows showing brand and series, a registration-date label,
 * mileage and price. Data arrives through setData, and getCount reports zero until then. Rows are
 * recycled with a ViewHolder stored in the view's tag, so lookups run only when a row is first
 * inflated.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldalix.modle.Evaluation;
import com.torletia.ui.R;

import java.util.ArrayList;

public class MyEvaluationAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;

	private Context mContext;

	private ArrayList<Evaluation> dataList;

	public MyEvaluationAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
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

	public void setData(ArrayList<Evaluation> dataList) {
		this.dataList = dataList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row builds and tags a holder; both paths then read it back from the tag
		// below.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.my_evaluation_lv_item_layout, null);
			ViewHolder mViewHolder = new ViewHolder();

			mViewHolder.vehicle_brand_tv = (TextView) convertView
					.findViewById(R.id.vehicle_brand_tv);
			mViewHolder.register_date_tv = (TextView) convertView
					.findViewById(R.id.register_date_tv);
			mViewHolder.lichen_tv = (TextView) convertView
					.findViewById(R.id.lichen_tv);
			mViewHolder.price_tv = (TextView) convertView
					.findViewById(R.id.price_tv);
			convertView.setTag(mViewHolder);
		} 
		ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
			Evaluation mEvaluation = dataList.get(position);
			// Brand and series names are joined with no separator after the label.
			mViewHolder.vehicle_brand_tv.setText("品牌：" + mEvaluation.getBrand_name() + mEvaluation.getBrand_series_name());
			// Only the label is written; no date value comes from the item.
			mViewHolder.register_date_tv.setText("上牌日期：");
			// Mileage gets the kilometre unit, e.g. 30000 shows as 里程：30000公里.
			mViewHolder.lichen_tv.setText("里程：" + mEvaluation.getLichen() +"公里");
			// Price gets the ten-thousand-yuan unit, e.g. 8 shows as 8万元.
			mViewHolder.price_tv.setText(mEvaluation.getPrice() + "万元");
		return convertView;
	}

	static class ViewHolder {
		public TextView vehicle_brand_tv;
		public TextView register_date_tv;
		public TextView lichen_tv;
		public TextView price_tv;
	}
}
