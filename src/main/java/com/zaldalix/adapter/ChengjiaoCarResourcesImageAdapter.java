/*
 * Shows image thumbnails for a completed deal from an array of image paths. On setData it also
 * fetches each full bitmap on a background thread into
 * ChengJiaoCarResourcesInfoActivity.mDrawable, at the same index as its path, for that activity to
 * use.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torletia.tools.ImageLoader;
import com.torletia.tools.ImageUtil;
import com.torletia.ui.ChengJiaoCarResourcesInfoActivity;
import com.torletia.ui.R;

public class ChengjiaoCarResourcesImageAdapter extends BaseAdapter {
	public static final String TAG = "CarResourcesImageAdapter";		
	private Context mContext;
	private LayoutInflater inflater;		
	private String[] dataList;
	private ImageUtil util;	
	private ImageLoader mImageLoader;

	public ChengjiaoCarResourcesImageAdapter (Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);		
		util = new ImageUtil();		
		mImageLoader = new ImageLoader(context);	
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.length : 0;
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
	public View getView(int index, View view, ViewGroup parent) {		
		// A new row view is inflated on every call, and the recycled view passed in is not reused.
		view = inflater.inflate(R.layout.car_resources_image_item, null);		
		ImageView carImage = (ImageView) view.findViewById(R.id.car_resources_image);
		
		if(dataList != null) {			
			// The path is appended to the service link directly, with no separator added. Empty
			// entries show cache_img, and a missing array shows no_image.
			if(dataList[index] != null && !dataList[index].equals("null") && dataList[index].length() > 0) {
				mImageLoader.DisplayImage(mContext.getResources().getString(R.string.serviceLink) + dataList[index], mContext, carImage);
			} else {
				carImage.setBackgroundResource(R.drawable.cache_img);
			}
		} else {
			carImage.setBackgroundResource(R.drawable.no_image);
		}
		
		return view;
	}
	
	/**
	 * The thread starts only for a non-null array. It writes into a static array shared with the
	 * detail activity, which therefore needs at least data.length slots.
	 */
	public void setData(final String[] data) {		
		this.dataList = data;
		// Preload the full-size images for the detail activity in the background
		Thread th = new Thread(new Runnable() {				
			@Override
			public void run() {
				for(int item = 0; item < data.length ; item++) {
					ChengJiaoCarResourcesInfoActivity.mDrawable[item] = new BitmapDrawable(mImageLoader.getBitmap(mContext.getResources().getString(R.string.serviceLink) + data[item]));
				}
			}
		});
		if(dataList != null)
			th.start();
    }
}
