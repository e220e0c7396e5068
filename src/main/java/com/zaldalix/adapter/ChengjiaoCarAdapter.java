/*
 * Lists completed deals (ChengJiaoInfo) in the shared car_list_item layout. getCount follows the
 * list passed to setData and is zero until one is set. Each row reuses the layout's fields for
 * deal data, and the picture is fetched from the service link plus the entry's image path.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldalix.modle.ChengJiaoInfo;
import com.torletia.tools.ImageUtil;
import com.torletia.tools.MyImageLoader;
import com.torletia.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ChengjiaoCarAdapter extends BaseAdapter {		
	Context mContext;
	LayoutInflater inflater;			
	List<ChengJiaoInfo> dataList;
	private ImageUtil util;
	private String notKnow;
	private MyImageLoader mImageLoader;

	public ChengjiaoCarAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);	
		notKnow =  mContext.getResources().getString(R.string.txt_notKnow);
		util = new ImageUtil();
		mImageLoader = new MyImageLoader(context ,R.drawable.cache_img, true);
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

	class ViewHolder {
    	TextView price;
    	TextView lichen;
    	TextView age;
    	ImageView pic;
    	TextView title;
	}
	
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null) {
			view = inflater.inflate(R.layout.car_list_item, null);
			holder = new ViewHolder();

			holder.age = (TextView) view.findViewById(R.id.nianxian);
			holder.lichen = (TextView) view.findViewById(R.id.licheng);
			holder.pic = (ImageView) view.findViewById(R.id.carImage);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.title = (TextView) view.findViewById(R.id.title);				
			
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();
				
		// An index at or beyond the list size leaves the recycled row untouched.
		if(dataList.size() > index) {
			ChengJiaoInfo car = dataList.get(index);
			// The layout's age slot shows the registration value, and below, the price slot shows
			// the trade date.
			holder.age.setText(car.getShangpai());
			// A mileage of -1, even with spaces around it, shows the not-known text. Otherwise the
			// ten-thousand-km unit is appended.
			holder.lichen.setText(car.getLichen().trim().replaceAll(" ", "").equals("-1") ? notKnow : car.getLichen() + mContext.getResources().getString(R.string.txt_ten_thousand_km));
			holder.price.setText(car.getTrade_date());
			holder.title.setText(car.getTitle());
						
			// When the path is missing, empty or the text "null", the image is cleared and the
			// no_image background is shown.
			if (dataList.get(index).getImg() != null && !dataList.get(index).getImg().equals("null") && dataList.get(index).getImg().length() > 0) {
				mImageLoader.displayImage(mContext.getResources().getString(R.string.serviceLink) + "/" + dataList.get(index).getImg(), holder.pic);
			} else {
				holder.pic.setImageDrawable(null);
				holder.pic.setBackgroundResource(R.drawable.no_image);
			}
		}
		
		return view;
	}
	
	public void setData(ArrayList<ChengJiaoInfo> data) {
		this.dataList = data;
    }
}
