/*
 * Lets the user pick a province from a list built from the bundled init_app raw resource, with an
 * extra header row at the top meaning no limit. The parsed ProvinceInfo list is cached in
 * InitializationInfo.locationDataList and handed to CityActivity and AreaActivity through their
 * static dataList fields. The calling screen is identified by the actTag extra, stored in
 * LocationContance.actFromFlag; it decides which broadcast the header row sends and which
 * activity's static province id a chosen province sets. Choosing a province opens CityActivity and
 * closes this screen, while the header row or the back button closes every activity registered
 * through CarApp.
 */
package com.torletia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldalix.adapter.LocationAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.InitializationInfo;
import com.zaldalix.constance.LocationContance;
import com.zaldalix.modle.ProvinceInfo;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.CarApp;
import com.torletia.tools.JsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LocationActivity extends BaseActivity implements IAsynActivity, View.OnClickListener {

	private Button btn_navigate_left,btn_navigate_right;
	private TextView title;
	private ListView mListView;
	private HashMap<Integer, AsynLoader> loaderStack;
	private LocationAdapter mLocationAdapter;
	private JsonUtils mJsonUtils;
	private View list_head;
	private LayoutInflater inflater;
	/**
	 * On every tap choose is set to 1 and ppos to the tapped list position, header included.
	 */
	public static int ppos,cpos,apos,choose;
	/**
	 * Static province list shared with the adapter; dataParse replaces it when a network load
	 * runs.
	 */
	public static ArrayList<ProvinceInfo> dataList;
	private TextView list_head_tv;
	/**
	 * Province picked last; set to null when the header row is chosen.
	 */
	public static ProvinceInfo mProvinceInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_layout);
		Log.i("pull", "LocationActivity");
		initialization();
		findViews();
		bindEvent();
		// The resource is read line by line and the lines are joined without separators before
		// being parsed as JSON.
		InputStream is = this.getResources().openRawResource(R.raw.init_app);
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The first time in the process the text is parsed three times, so City and Area get their
		// own lists; after that all three share the cached list object.
		if (null == InitializationInfo.locationDataList) {
			dataList = mJsonUtils.getLocation(buffer.toString());
			InitializationInfo.locationDataList = dataList;
			CityActivity.dataList = mJsonUtils.getLocation(buffer.toString());
			AreaActivity.dataList = mJsonUtils.getLocation(buffer.toString());
			mLocationAdapter.setData(dataList);
			mListView.setAdapter(mLocationAdapter);
		} else {
			dataList = InitializationInfo.locationDataList;
			CityActivity.dataList = InitializationInfo.locationDataList;
			AreaActivity.dataList = InitializationInfo.locationDataList;
			mLocationAdapter.setData(InitializationInfo.locationDataList);
			mListView.setAdapter(mLocationAdapter);
		}

	}
	
	@Override
	public void initialization() {
		super.initialization();
		
		// Registers this screen so CarApp.finishLocationActivity can close it along with the rest
		// of the picker.
		CarApp.addLocationActivity(this);
		
		loaderStack = new HashMap<Integer, AsynLoader>();
		mJsonUtils = new JsonUtils();
		// Stored statically, so it stays set after this activity ends; null when the extra is
		// missing.
		LocationContance.actFromFlag = getIntent().getStringExtra("actTag");
		Log.i("BaseActivity", "actFromFlag="+LocationContance.actFromFlag);
		inflater = getLayoutInflater();
	}

	@Override
	public void findViews() {
		super.findViews();

		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_location));

		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");

		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.location_listview);
		// The header takes list position 0, which is why item clicks subtract 1 to index the
		// adapter.
		list_head = inflater.inflate(R.layout.location_head_title, null);
		list_head_tv = (TextView) list_head.findViewById(R.id.city_name);
		list_head_tv.setText(getResources().getString(R.string.txt_unlimited));
		mListView.addHeaderView(list_head);
		mLocationAdapter = new LocationAdapter(this);

	}

	@Override
	public void bindEvent() {
		super.bindEvent();

		btn_navigate_left.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				choose = 1;
				// 点击的省的位置
				ppos = position;
				// Header row: notify the main page or the search page, clear the province, city
				// and area choices, then close every registered location screen.
				if (position == 0) {
					if ("ZaldaLixAppActivity".equals(LocationContance.actFromFlag)) {
						//发送广播，通知主页顶部区域信息发生改变
						Intent locationIntent = new Intent("com.longmap.MAIN_LOCATION_CHOOSE");
						sendBroadcast(locationIntent);
					}else if ("SearchActivity".equals(LocationContance.actFromFlag)) {
						//发送广播，通知搜索顶部区域信息发生改变
						Intent searchLocationIntent = new Intent("com.longmap.SEARCH_LOCATION_CHOOSE");
						sendBroadcast(searchLocationIntent);
					}
					
					mProvinceInfo = null;
					CityActivity.mCityInfo = null;
					AreaActivity.mAreaInfo = null;
					
					CarApp.finishLocationActivity();
				} else {

					mProvinceInfo = (ProvinceInfo) mLocationAdapter
							.getItem(position - 1);
					if (null != mProvinceInfo) {
						// The province id goes to a static field of the calling activity; the flag
						// value BaseActivity sends it to EvaluateActivity.province_id.
						if (null != LocationContance.actFromFlag) {
							if (LocationContance.actFromFlag.equals("GetBuyCarAct")) {
								GetBuyCarAct.provinceId = mProvinceInfo.getProvinceId();
							}else if (LocationContance.actFromFlag.equals("PublishActivity")) {
								PublishActivity.provinceId = mProvinceInfo.getProvinceId();
							}else if (LocationContance.actFromFlag.equals("EditMyPublishActivity")) {
								EditMyPublishActivity.provinceId = mProvinceInfo.getProvinceId();
							}else if (LocationContance.actFromFlag.equals("BaseActivity")) {
								EvaluateActivity.province_id = LocationActivity.mProvinceInfo.getProvinceId();
							}
						}
						Log.i("BaseActivity",
								"mProvinceInfo.getProvinceId()="
										+ mProvinceInfo.getProvinceId());
						Log.i("BaseActivity",
								"mProvinceInfo.getProvinceName()="
										+ mProvinceInfo.getProvinceName());
						Intent mIntent = new Intent(LocationActivity.this,
								CityActivity.class);
						// Passes the province index without the header offset, e.g. tapping
						// position 3 sends 2.
						mIntent.putExtra("city", position - 1);
						startActivity(mIntent);
						finish();
					}
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void beforeLoad() {

	}

	@Override
	public void asynLoad(List<NameValuePair> valuePairs, String url,
			int requestCode) {
		AsynLoader loader = new AsynLoader(LocationActivity.this, url,
				requestCode);
		// With no network nothing is sent and no callback runs.
		if (loader.hasNetWork(LocationActivity.this)) {
			loader.execute(valuePairs, null);
			loaderStack.put(loader.getId(), loader);
		}
	}

	@Override
	public int dataParse(String data, int requestCode) {
		int result = 0;

		// Replaces the shared list with the parsed reply and always returns 0; afterLoad ignores
		// the result and rebinds the adapter to that list.
		dataList = mJsonUtils.getLocation(data);

		return result;
	}

	@Override
	public void afterLoad(int result, int requestCode) {
		mLocationAdapter.setData(dataList);
		mListView.setAdapter(mLocationAdapter);
		mLocationAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadError(int errorCode) {

	}

	private ArrayList<NameValuePair> getCarListValuePair() {
		ArrayList<NameValuePair> mArrayList = new ArrayList<NameValuePair>();

		NameValuePair appKeyValuePair = new BasicNameValuePair(
				"appKey", "YOUR_APP_KEY");
		NameValuePair appTokenValuePair = new BasicNameValuePair("appToken",
				"YOUR_APP_TOKEN");
		mArrayList.add(appKeyValuePair);
		mArrayList.add(appTokenValuePair);
		return mArrayList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			// Back closes every registered location screen, not only this one.
			CarApp.finishLocationActivity();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
