/*
 * Holds a seven-row search filter whose chosen text lives in dataList and whose posted values live
 * in postDataList; both are static so other screens can read them. Rows 0 and 1 open other
 * activities, and their choices come back as broadcasts that chooseChangeReceiver turns into row
 * text and comma-ended id lists, taken from static selections on LocationActivity, CityActivity,
 * AreaActivity and BrandConstance. Rows 2–6 pick from a dialog and store the chosen index. The
 * confirm button writes car_name into the caller named by the search_flag extra, broadcasts that
 * caller's action and finishes. The receiver is registered in initialization and unregistered in
 * onDestroy.
 */
package com.torletia.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldalix.adapter.SearchListAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.constance.BrandConstance;
import com.zaldalix.constance.ListConstance;
import com.zaldalix.modle.BrandInfo;
import com.umeng.analytics.MobclickAgent;
import com.torletia.view.CornerListView;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_navigate_left, btn_navigate_right, search_define_btn;
	private TextView title;
	private CornerListView mCornerListView;

	/**
	 * The static adapter and arrays are overwritten each time this screen is created, so the
	 * latest instance's data is what other screens see.
	 */
	public static SearchListAdapter mSearchListAdapter;
	public static String[] dataList = null;
	public static String sheng, shi, qu;
	IntentFilter chooseChangeIntentFilter;
	public static String[] postDataList;
	/**
	 * Values of the search_flag extra; only MAIN_SEARCH, MAP and BUY_CAR_SEARCH trigger a
	 * broadcast on confirm, and the others just close the screen.
	 */
	public static final int MAIN_SEARCH = 10, SEARCH = 11, ALL_STORE_SEARCH = 12, MAP = 13, BUY_CAR_SEARCH = 14;

	public static BrandInfo mBrandInfo;
	/**
	 * Stays null until a brand broadcast arrives.
	 */
	private String car_name;
	public static final String TAG = "SearchActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_layout);

		// initialization has to run before findViews, since findViews hands dataList to the
		// adapter.
		initialization();
		findViews();
		bindEvent();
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
	protected void onDestroy() {
		super.onDestroy();

		// unregisterReceiver throws if the receiver is not registered, so the exception is caught
		// here.
		try {
			unregisterReceiver(chooseChangeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver chooseChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.longmap.SEARCH_LOCATION_CHOOSE".equals(intent.getAction())) {
				// Names are joined with no separator, while each id is followed by a comma;
				// province 3 and city 12 post "3,12,".
				StringBuffer sb = new StringBuffer();
				StringBuffer p_c_sb = new StringBuffer();
				if (LocationActivity.mProvinceInfo != null) {
					sheng = LocationActivity.mProvinceInfo.getProvinceName();
					sb.append(LocationActivity.mProvinceInfo.getProvinceName());
					p_c_sb.append(LocationActivity.mProvinceInfo.getProvinceId()).append(",");
				} else {
					// With no province the text starts with "不限", but a chosen city or area is
					// still appended after it.
					sb.append("不限");
				}
				if (CityActivity.mCityInfo != null) {
					shi = CityActivity.mCityInfo.getCityName();
					sb.append(CityActivity.mCityInfo.getCityName());
					p_c_sb.append(CityActivity.mCityInfo.getCityId()).append(",");
				}
				if (AreaActivity.mAreaInfo != null) {
					qu = AreaActivity.mAreaInfo.getAreaName();
					sb.append(AreaActivity.mAreaInfo.getAreaName());
					p_c_sb.append(AreaActivity.mAreaInfo.getAreaId()).append(",");
				}
				dataList[ListConstance.SEARCH_CAR_LOCATION] = sb.toString();
				postDataList[ListConstance.SEARCH_CAR_LOCATION] = p_c_sb.toString();
				mSearchListAdapter.notifyDataSetChanged();

			}

			if ("com.longmap.SEARCH_BRAND_CHOOSE".equals(intent.getAction())) {
				StringBuffer sb = new StringBuffer();
				StringBuffer p_c_sb = new StringBuffer();
				// With no brand, row 1 shows "不限" and postDataList[1] goes back to its default "0". A
				// series alone is never written.
				if (BrandConstance.mBrandInfo == null) {
					dataList[ListConstance.SEARCH_CAR_BRAND] = "不限"; // 默认车型
					postDataList[ListConstance.SEARCH_CAR_BRAND] = "0";
					car_name = "不限";
				} else {
					// Brand 5 with series 40 yields the id list "5,40,".
					p_c_sb.append(BrandConstance.mBrandInfo.getBrandId()).append(",");
					sb.append(BrandConstance.mBrandInfo.getBrandName());
				}
				if (BrandConstance.mSeriesTypeInfo != null) {
					p_c_sb.append(BrandConstance.mSeriesTypeInfo.getSeries_id()).append(",");
					sb.append(BrandConstance.mSeriesTypeInfo.getSeries_name());
				}
				if (BrandConstance.mBrandInfo != null) {
					dataList[ListConstance.SEARCH_CAR_BRAND] = sb.toString();
					postDataList[ListConstance.SEARCH_CAR_BRAND] = p_c_sb.toString();
					car_name = sb.toString();
				}
				// Runs only after the brand and series values have been read into the row.
				BrandConstance.init();
				mSearchListAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_search_title));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_right.setText("重置");

		mCornerListView = (CornerListView) findViewById(R.id.search_cornerlistview);

		mSearchListAdapter = new SearchListAdapter(this);
		// The adapter is given the current array reference, so any code that assigns a new
		// dataList must call setData again, as the reset button does.
		mSearchListAdapter.setData(dataList);
		mCornerListView.setAdapter(mSearchListAdapter);
		search_define_btn = (Button) findViewById(R.id.search_define_btn);
	}

	@Override
	public void initialization() {
		super.initialization();
		chooseChangeIntentFilter = new IntentFilter();
		chooseChangeIntentFilter.addAction("com.longmap.SEARCH_LOCATION_CHOOSE");
		chooseChangeIntentFilter.addAction("com.longmap.SEARCH_BRAND_CHOOSE");
		registerReceiver(chooseChangeReceiver, chooseChangeIntentFilter);

		dataList = getResources().getStringArray(R.array.search_list_item_choose_array);	//初始化数据
		// One default "0" per row, matching the seven positions handled in the item listener.
		postDataList = new String[] { "0", "0", "0", "0", "0", "0", "0" };
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(this);
		btn_navigate_right.setOnClickListener(this);
		search_define_btn.setOnClickListener(this);
		mCornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row labels used as dialog titles, indexed by list position.
				String[] item = getResources().getStringArray(R.array.search_list_item_array);
				String[] itemChoose = null;
				String msg = null;
				switch (position) {
				case 0:// 车辆位置
					// When the caller is the map, the location row only shows a toast.
					if(getIntent().getIntExtra("search_flag", 0) == MAP){
						Toast.makeText(SearchActivity.this, "地图找车暂时只能支持附近车辆查找", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent4 = new Intent(SearchActivity.this, LocationActivity.class);
						intent4.putExtra("actTag", "SearchActivity");
						startActivity(intent4);
					}
					break;
				case 1:// 车辆型号
					Intent intent2 = new Intent(SearchActivity.this, BrandActivity.class);
					intent2.putExtra("search_brand",true);
					// BrandActivity is told which screen launched it before it starts.
					BrandConstance.ACTIVITY =BrandConstance.SEARCH_ACTIVITY;
					startActivity(intent2);
					break;
				case 2:// 车辆类型
					msg = item[position];
					itemChoose = getResources().getStringArray(R.array.publish_act_vehicle_type_str_array);
					break;
				case 3:// 车辆价格
					msg = item[position];
					itemChoose = getResources().getStringArray(R.array.price);
					break;
				case 4:// 车辆里程
					msg = item[position];
					itemChoose = getResources().getStringArray(R.array.total_mileage);
					break;
				case 5:// 车辆排量
					msg = item[position];
					itemChoose = getResources().getStringArray(R.array.pailiang);
					break;
				case 6:// 车辆变速箱
					msg = item[position];
					itemChoose = getResources().getStringArray(R.array.car_gearbox);
					break;
				default:
					break;
				}

				// msg is set only for rows 2–6; rows 0 and 1 have already launched an activity.
				if (msg != null) {
					// A final copy lets the dialog listener reach the chosen array.
					final String[] cItemChoose = itemChoose;
					AlertDialog.Builder chooseBuilder = new AlertDialog.Builder(SearchActivity.this);
					chooseBuilder.setTitle(msg);
					chooseBuilder.setItems(itemChoose, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dataList[position] = cItemChoose[which];
							mSearchListAdapter.notifyDataSetChanged();
							// The posted value is the index as a string; choosing the third price
							// entry stores "2", and its label goes into dataList.
							postDataList[position] = new Integer(which).toString();
						}
					});
					chooseBuilder.create();
					chooseBuilder.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		case R.id.btn_navigate_right:
			// Reset replaces both arrays with their defaults, but car_name keeps its last value.
			dataList = getResources().getStringArray(R.array.search_list_item_choose_array);
			postDataList = new String[] { "0", "0", "0", "0", "0", "0", "0" };
			mSearchListAdapter.setData(dataList);
			mSearchListAdapter.notifyDataSetChanged();
			break;
		case R.id.search_define_btn:
			// 搜索范围 车辆型号 类型 车辆价格 车辆里程 车辆排量 车辆变速箱
			switch (getIntent().getIntExtra("search_flag", 0)) {
			case MAIN_SEARCH: // 主页面 筛选

				// The static car_name is set before the broadcast so the receiver can read it.
				ZaldaLixAppActivity.car_name = car_name;
				Intent in = new Intent("com.longmap.MAIN_SEARCH");
				sendBroadcast(in);
				Log.i(TAG, "search_define_btn");
				break;

			case MAP: // 地图

				MapCarActivity.car_name = car_name;
				Intent in_map = new Intent("com.longmap.MAP_SEARCH");
				sendBroadcast(in_map);
				break;
			case BUY_CAR_SEARCH:
				
				BuyCarActivity.car_name = car_name;
				Intent mIntent  = new Intent("com.longmap.BUY_CAR_SEARCH");
				sendBroadcast(mIntent);				
				break;
			default:
				break;
			}
			// The screen closes after confirming, whatever the flag.
			finish();
			break;
		default:
			break;
		}
	}
}
