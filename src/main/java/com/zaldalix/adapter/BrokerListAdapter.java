/*
 * Shows brokers as rows holding a round avatar and a nickname, taken from maps keyed "avatar",
 * "nick" and "userId". Each avatar path is joined to the serviceLink string resource to form the
 * image address. Tapping a row opens ShopInfoActivity and passes that broker's userId and nick as
 * the extras "userId" and "lxr".
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletia.tools.MyImageLoader;
import com.torletia.ui.R;
import com.torletia.ui.ShopInfoActivity;

import java.util.List;
import java.util.Map;

public class BrokerListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> dataList;
	private String serviceLink;

	private MyImageLoader mImageLoader;
	private Context context;

	public BrokerListAdapter(Context context,
			List<Map<String, String>> dataList) {

		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
		this.context = context;
		// A single loader, built with the tuuu drawable and set to round its images, serves every
		// row.
		mImageLoader = new MyImageLoader(context, R.drawable.tuuu, true);
		mImageLoader.makeImageToRound(10);
		serviceLink = context.getResources().getString(R.string.serviceLink);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be built before any data arrives.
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
		Broker broker;
		if (convertView == null) {
			broker = new Broker();
			convertView = inflater.inflate(R.layout.broker_layout_item, null);
			broker.brokerImage = (ImageView) convertView
					.findViewById(R.id.brokeImage);
			broker.brokerTextView = (TextView) convertView
					.findViewById(R.id.brokeName);
			convertView.setTag(broker);
		} else {
			broker = (Broker) convertView.getTag();
		}
		// The image address is serviceLink, then "/", then the avatar value. For example,
		// "avatars/7.png" becomes serviceLink/avatars/7.png.
		mImageLoader.displayImage(serviceLink + "/"
				+ dataList.get(position).get("avatar"), broker.brokerImage);
		// The listener is replaced on every bind, so a recycled row opens the broker now at
		// position rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, ShopInfoActivity.class);
				intent.putExtra("userId", dataList.get(position).get("userId"));
				intent.putExtra("lxr", dataList.get(position).get("nick"));
				context.startActivity(intent);
			}
		});

		broker.brokerTextView.setText(dataList.get(position).get("nick"));
		return convertView;
	}

	/**
	 * Per-row holder, stored in the view's tag so recycled rows skip findViewById.
	 */
	class Broker {
		ImageView brokerImage;
		TextView brokerTextView;
	}
}
