/*
 * Shows saved favourites, each one a map of string fields, with a select-all mode for bulk choice.
 * doSelectAll creates one flag per row. getCount grows the flags when rows are added, and getView
 * binds each row's checkbox to its flag. getCheckBoxs exposes the flags so the caller can read
 * which rows are chosen. Tapping a picture opens ImageViewDialogActivity with that picture's full
 * URL.
 */
package com.zaldalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletia.tools.MyImageLoader;
import com.torletia.ui.ImageViewDialogActivity;
import com.torletia.ui.R;

import java.util.List;
import java.util.Map;

public class CollectionAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<Map<String, String>> dataList;
	MyImageLoader imgLoad;		
	/**
	 * One flag per row, at the same index as dataList, and null while select-all mode is off.
	 */
	private boolean[] checkBoxb;

	private boolean[] tempCheckBox;

	private Context mContext;

	private boolean doSelectAll = false;

	/**
	 * Labels and the service URL are read once in the constructor, so they are not looked up again
	 * for each row.
	 */
	private String serviceUrl;
	private String notDetail;
	private String faceToFace;
	private String year;
	private String yuan;
	private String wYuan;
	private String km;
	private String notKnow;

	public CollectionAdapter(Context context, List<Map<String, String>> data) {
		this.dataList = data;
		inflater = LayoutInflater.from(context);
		mContext = context;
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

	/**
	 * @param doSelectAll the doSelectAll to set
	 */
	public void doSelectAll(boolean doSelectAll) {
		// Turning the mode on marks every current row as checked (none for an empty list; getCount
		// adds flags for rows loaded later). Turning it off drops the flags.
		this.doSelectAll = doSelectAll;
		if (doSelectAll && dataList != null) {
			checkBoxb = new boolean[dataList.size()];
			for (int i = 0; i < dataList.size(); i++) {
				System.out.println(dataList.size());
				checkBoxb[i] = true;
			}
		} else {
			checkBoxb = null;
		}
	}

	/**
	 * @return the checkBoxb
	 */
	public boolean[] getCheckBoxs() {
		// Returns the live array, not a copy. getCount may replace it with a larger one, so a
		// reference held from before that point misses the new rows.
		return checkBoxb;
	}

	@Override
	public int getCount() {
		// When the list has grown, the flags are widened. For example, 3 flags and 5 rows keep the
		// first 3 values and set rows 3 and 4 to true.
		if (doSelectAll && dataList != null && checkBoxb != null
				&& checkBoxb.length < dataList.size()) {
			this.tempCheckBox = new boolean[dataList.size()];
			for (int i = 0; i < tempCheckBox.length; i++) {
				if (i < checkBoxb.length) {
					tempCheckBox[i] = checkBoxb[i];
				} else {
					tempCheckBox[i] = true;
				}
			}
			checkBoxb = tempCheckBox;
		}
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

	class Favorites {
		TextView price;
		TextView lichen;
		TextView age;
		ImageView pic;
		TextView title;
		CheckBox delItem;
	}

	@Override
	public View getView(final int p, View v, ViewGroup parent) {
		Favorites favorites;
		if (v == null) {
			v = inflater.inflate(R.layout.collection_layout_item, null);
			favorites = new Favorites();

			favorites.age = (TextView) v.findViewById(R.id.nianxian);
			favorites.lichen = (TextView) v.findViewById(R.id.licheng);
			favorites.pic = (ImageView) v.findViewById(R.id.carImage);
			favorites.price = (TextView) v.findViewById(R.id.price);
			favorites.title = (TextView) v.findViewById(R.id.title);
			favorites.delItem = (CheckBox) v.findViewById(R.id.delItem);
			v.setTag(favorites);
		} else {
			favorites = (Favorites) v.getTag();
		}

		final Map<String, String> data = dataList.get(p);

		// An age that is missing or -1 shows the not-detailed text. Otherwise the year label is
		// appended.
		favorites.age.setText((data.get("age") == null || data.get("age")
				.trim().equals("-1")) ? notDetail : data.get("age") + year);
		// Mileage that is null or exactly "-1" shows not-known. Otherwise the km label is
		// appended.
		favorites.lichen.setText(data.get("lichen") == null ? notKnow : data
				.get("lichen").equals("-1") ? notKnow : data.get("lichen")
				+ km);
		// A price that is missing or "0" (after trimming) shows the face-to-face text. Otherwise
		// the ten-thousand-yuan label is appended.
		favorites.price.setText((data.get("price") == null || data.get("price")
				.trim().equals("0")) ? faceToFace : data.get("price") + wYuan);
		favorites.title.setText(data.get("title") == null ? "" : data
				.get("title") + "");

		imgLoad.displayImage(serviceUrl + "/" + data.get("pic"), favorites.pic);
		
		// The listener is set again on every bind so it captures this row's data rather than the
		// row a recycled view last showed.
		favorites.pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImageViewDialogActivity.class);
				intent.putExtra("imageUrl", serviceUrl + "/" + data.get("pic"));
				mContext.startActivity(intent);
			}
		});

		// The checked state is reapplied from the flags on every bind, because a recycled checkbox
		// may still carry another row's state.
		if (doSelectAll) {
			favorites.delItem.setVisibility(View.VISIBLE);
			favorites.delItem.setChecked(checkBoxb[p]);

			favorites.delItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the flag for the position captured at bind time, keeping checkBoxb
					// in step with what the user sees.
					checkBoxb[p] = !checkBoxb[p];
				}
			});
		} else {
			favorites.delItem.setVisibility(View.GONE);
		}
		return v;
	}
}
