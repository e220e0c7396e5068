/*
 * Shows a car's pictures from an array of image paths, one ImageView per row. setData stores the
 * paths and starts a background thread that downloads each path as a bitmap into
 * CarResourcesInfoActivity.mDrawable at the same index, so that array needs at least as many slots
 * as there are paths. getView loads each path through ImageLoader, using serviceLink as the base
 * address.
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
import com.torletia.ui.CarResourcesInfoActivity;
import com.torletia.ui.R;

public class CarResourcesImageAdapter extends BaseAdapter {
	public static final String TAG = "CarResourcesImageAdapter";
	private Context mContext;
	private String[] dataList;
	private LayoutInflater inflater;
	private ImageUtil util;
	private ImageLoader mImageLoader;
	

	public CarResourcesImageAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		util = new ImageUtil();
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null array gives zero rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated on every call, and convertView is never reused.
		View view = inflater.inflate(R.layout.car_resources_image_item, null);
		ImageView carImage = (ImageView) view
				.findViewById(R.id.car_resources_image);

		if (dataList != null) {
			// A null, empty or "null" entry shows cache_img. When no array has been set at all,
			// the row shows no_image.
			if (dataList[position] != null
					&& !dataList[position].equals("null")
					&& dataList[position].length() > 0) {
				mImageLoader.DisplayImage(mContext.getResources().getString(
						R.string.serviceLink)
						+ "/" + dataList[position], mContext, carImage);
			} else {
				carImage.setBackgroundResource(R.drawable.cache_img);
			}
		} else {
			carImage.setBackgroundResource(R.drawable.no_image); 
		}

		return view;
	}

	/**
	 * The thread starts only when list is non-null. A null list leaves getCount at 0 and writes
	 * nothing to mDrawable.
	 */
	public void setData(final String[] list) {
		dataList = list;
		
		final Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This runs off the main thread and writes mDrawable[i] from list[i] in index
				// order, one download at a time.
				for (int i = 0; i < list.length; i++) {
					CarResourcesInfoActivity.mDrawable[i] = new BitmapDrawable(
							mImageLoader.getBitmap(mContext.getResources()
									.getString(R.string.serviceLink)
									+ "/" + list[i]));
				}
			}
		});
		
		if (list != null) {
			th.start();
		}
	}
}
