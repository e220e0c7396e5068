/*
 * Binds CheYuanKu entries into rows showing plate year, mileage, price, title and a picture. The
 * constructor caches the service link and several display strings from resources. getView reads
 * the entry at position, formats its price and loads its picture from serviceUrl plus the entry's
 * image path. Any exception during binding is caught and printed, so a row that fails is still
 * returned, partly filled.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldalix.modle.CheYuanKu;
import com.torletia.tools.MyImageLoader;
import com.torletia.ui.R;

import java.util.List;

public class CarInfoMagAdapter extends BaseAdapter {

	private Context context;

	List<CheYuanKu> dataList;

	LayoutInflater inflater;

	MyImageLoader imgLoad;
	
	private String year;
	
	private String yuan;
	
	private String wYuan;
	
	private String km;

	private String notKnow;

	private String notDetail;

	private String faceToFace;

	private String serviceUrl;

	/**
	 * This holds only the address built for the most recently bound row, and each getView call
	 * overwrites it.
	 */
	private String imgUrl;

	public CarInfoMagAdapter(Context context) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		imgLoad = new MyImageLoader(context, R.drawable.cache_img, true);
		// serviceUrl is put in front of every image path.
		serviceUrl = context.getString(R.string.serviceLink);
		notDetail = context.getResources().getString(R.string.notDetail);
		faceToFace = context.getResources().getString(R.string.faceToFace);
		year = context.getResources().getString(R.string.year);
		yuan = context.getResources().getString(R.string.yuan);
		wYuan = context.getResources().getString(R.string.wyuan);
		km = context.getResources().getString(R.string.km);
		notKnow = context.getResources().getString(R.string.txt_notKnow);
	}

	/**
	 * This replaces the list by reference. A null list gives zero rows.
	 */
	public void setData(List<CheYuanKu> list) {
		dataList = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The whole bind sits in one try, so an error in one field skips the fields after it, but
		// the view is still returned.
		try {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.carshelvesinfo_item,
						null);
				holder = new ViewHolder();
				holder.age = (TextView) convertView
						.findViewById(R.id.nianxian);
				holder.lichen = (TextView) convertView
						.findViewById(R.id.licheng);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.carImage);
				holder.price = (TextView) convertView
						.findViewById(R.id.price);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.age
					.setText(dataList.get(position).getShangpai());
			// A price of "0" shows the discuss-personally text. Any other value gets the
			// ten-thousand unit, so "8" becomes "8" followed by that unit.
			if ("0".equals(dataList.get(position).getPrice())) {
				holder.price.setText(context.getResources().getString(
						R.string.txt_discuss_personally));
			} else {
				holder.price.setText(dataList.get(position).getPrice()
						+ context.getResources().getString(R.string.txt_ten_thousand));
			}
			holder.title.setText(dataList.get(position).getTitle());
			holder.lichen
			.setText(dataList.get(position).getLichen());
			// For example, the image path "a/b.jpg" gives serviceUrl/a/b.jpg.
			imgUrl = serviceUrl + "/" + dataList.get(position).getImg();
			imgLoad.displayImage(imgUrl,
					holder.pic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView age;
		TextView lichen;
		ImageView pic;
		TextView price;
		TextView title;
	}
}
