/*
 * Shows a shop's car list from string maps. Each row binds age, mileage, price and title, swapping
 * marker values for resource texts. It loads the picture from the service link joined with the
 * map's pic path. Tapping the picture opens a dialog activity with that same URL. Display strings
 * are read once in the constructor, and rows reuse views through a tag holder.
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
import com.torletia.ui.ImageViewDialogActivity;
import com.torletia.ui.R;

import java.util.List;
import java.util.Map;

public class ShopInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> dataList;
	private MyImageLoader imgLoad;
	private Context context;
	/**
	 * Resource texts are cached here so binding a row does not look them up each time.
	 */
	private String notDetail, faceToFace, serviceLink, year, yuan, wYuan, km,notKnow;

	public ShopInfoAdapter(Context context, List<Map<String, String>> dataList) {
		inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		imgLoad = new MyImageLoader(context, R.drawable.cache_img, true);
		this.context = context;
		notDetail = context.getResources().getString(R.string.notDetail);
		faceToFace = context.getResources().getString(R.string.faceToFace);
		serviceLink = context.getResources().getString(R.string.serviceLink);
		year = context.getResources().getString(R.string.year);
		yuan = context.getResources().getString(R.string.yuan);
		wYuan = context.getResources().getString(R.string.wyuan);
		km = context.getResources().getString(R.string.km);
		notKnow=context.getResources().getString(R.string.txt_notKnow);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scarinfo_list_item, null);
			holder = new ViewHolder();
			holder.age = (TextView) convertView.findViewById(R.id.nianxian);
			holder.lichen = (TextView) convertView.findViewById(R.id.licheng);
			holder.pic = (ImageView) convertView.findViewById(R.id.carImage);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Map<String, String> car = dataList.get(position);
		// Age that is null or "-1" after trimming shows notDetail; otherwise "3" becomes "3"
		// followed by the year text.
		holder.age.setText(car.get("age") == null || car.get("age").trim().equals("-1") ? notDetail : (car.get("age") + year));
		// Mileage is compared without trimming or a null check, so every map must carry lichen.
		// "-1" shows notKnow; otherwise the value is followed by the km text.
		holder.lichen.setText(car.get("lichen").equals("-1")?notKnow : (car.get("lichen") + km));
		// Price that is null or "0" after trimming shows the face-to-face text; otherwise "12.5"
		// becomes "12.5" followed by the wYuan text.
		holder.price.setText(car.get("price") == null || car.get("price").trim().equals("0") ? faceToFace : (car.get("price")
				+ wYuan));
		holder.title.setText(car.get("title") );
		// The URL is serviceLink, a slash, then pic; a pic of "a.jpg" gives serviceLink +
		// "/a.jpg".
		imgLoad.displayImage(serviceLink + "/" + car.get("pic"), holder.pic);
		// The listener captures this bind's map and is replaced on each bind, so a recycled row
		// opens its current picture.
		holder.pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(context,ImageViewDialogActivity.class);
				it.putExtra("imageUrl",serviceLink + "/" + car.get("pic"));
				context.startActivity(it);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView price;
		ImageView pic;
		TextView lichen;
		TextView age;
	}
}
