/*
 * Lists pushed car entries from a list of string maps. Each row shows the map's title, content and
 * price values. Tapping a row opens the car detail screen, passing the entry's carInfoId under the
 * extra car_id. Rows reuse views through a tag holder.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torletia.ui.CarResourcesInfoActivity;
import com.torletia.ui.R;

import java.util.List;
import java.util.Map;

public class PushAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<Map<String, String>> dataList;
	private String yuan;
	private Context context;

	public PushAdapter(Context context, List<Map<String, String>> dataList) {
		this.dataList = dataList;
		yuan = context.getResources().getString(R.string.txt_ten_thousand);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty view.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Push push;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.push_list_item, null);
			push = new Push();
			push.title = (TextView) convertView.findViewById(R.id.title);
			push.content = (TextView) convertView.findViewById(R.id.content);
			push.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(push);
		} else {
			push = (Push) convertView.getTag();
		}
		final Map<String,String> data = dataList.get(position);
		push.title.setText(data.get("title"));
		push.content.setText(data.get("content"));
		push.price.setText(data.get("price"));

		// A new listener is set on every bind, replacing the one from the view's previous
		// position, so a recycled row opens the entry it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(context,CarResourcesInfoActivity.class);
				// The id is read from dataList by position when the tap happens, so if the list
				// has changed since binding, the tap follows whatever entry is now at that index.
				it.putExtra("car_id",dataList.get(position).get("carInfoId"));
				context.startActivity(it);
			}
		});
		return convertView;
	}

	class Push {
		TextView title;
		TextView content;
		TextView price;
	}
}
