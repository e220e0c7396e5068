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

	private String imgUrl;

	public CarInfoMagAdapter(Context context) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		imgLoad = new MyImageLoader(context, R.drawable.cache_img, true);
		serviceUrl = context.getString(R.string.serviceLink);
		notDetail = context.getResources().getString(R.string.notDetail);
		faceToFace = context.getResources().getString(R.string.faceToFace);
		year = context.getResources().getString(R.string.year);
		yuan = context.getResources().getString(R.string.yuan);
		wYuan = context.getResources().getString(R.string.wyuan);
		km = context.getResources().getString(R.string.km);
		notKnow = context.getResources().getString(R.string.txt_notKnow);
	}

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
		try {
			Favorites favorites;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.carshelvesinfo_item,
						null);
				favorites = new Favorites();
				favorites.age = (TextView) convertView
						.findViewById(R.id.nianxian);
				favorites.lichen = (TextView) convertView
						.findViewById(R.id.licheng);
				favorites.pic = (ImageView) convertView
						.findViewById(R.id.carImage);
				favorites.price = (TextView) convertView
						.findViewById(R.id.price);
				favorites.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(favorites);
			} else {
				favorites = (Favorites) convertView.getTag();
			}
			favorites.age
					.setText(dataList.get(position).getShangpai());
			if ("0".equals(dataList.get(position).getPrice())) {
				favorites.price.setText(context.getResources().getString(
						R.string.txt_discuss_personally));
			} else {
				favorites.price.setText(dataList.get(position).getPrice()
						+ context.getResources().getString(R.string.txt_ten_thousand));
			}
			favorites.title.setText(dataList.get(position).getTitle());
			favorites.lichen
			.setText(dataList.get(position).getLichen());
			imgUrl = serviceUrl + "/" + dataList.get(position).getImg();
			imgLoad.displayImage(imgUrl,
					favorites.pic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class Favorites {
		TextView age;
		TextView lichen;
		ImageView pic;
		TextView price;
		TextView title;
	}
}
