/*
 * Lets the user pick an area within the city held in CityActivity.mCityInfo, with a header row
 * meaning no area restriction. The static dataList is handed to AreaAdapter together with the
 * "city" and "area" intent extras. The caller is known only through the shared string
 * LocationContance.actFromFlag: a tap stores the chosen area id in that caller's static fields,
 * then either rewrites its location text from LocationActivity.mProvinceInfo,
 * CityActivity.mCityInfo and mAreaInfo or sends it a broadcast. After a choice
 * CarApp.finishLocationActivity is called, while back, from the key or the left button, reopens
 * CityActivity.
 */
package com.torletia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldalix.adapter.AreaAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.constance.GetBuyCarActLVitemConstance;
import com.zaldalix.constance.LocationContance;
import com.zaldalix.constance.PublishActListItemConstance;
import com.zaldalix.modle.AreaInfo;
import com.zaldalix.modle.ProvinceInfo;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.CarApp;

import java.util.ArrayList;

public class AreaActivity extends BaseActivity {
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private ListView mListView;
	private TextView title;
	private TextView list_head_tv;
	private View list_head;
	private ProgressBar progress_bar;
	private LayoutInflater inflater;
	/**
	 * Copies of the "city" and "area" intent extras, 0 when absent; the adapter is built from the
	 * same two values.
	 */
	private int provinceFlag;
	private int cityFlag;
	/**
	 * Last tapped area, or null after the header row is chosen; public static, so it outlives this
	 * activity instance.
	 */
	public static AreaInfo mAreaInfo;
	/**
	 * Never assigned in this class; findViews passes it to AreaAdapter.setData.
	 */
	public static ArrayList<ProvinceInfo> dataList;
	private AreaAdapter mLocationAdapter;
	public final static int PUBLISH      = 0;
	public final static int CAR         = 1;
	public final static int HOT     = 2;
	public final static int STORE     = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_layout);
		// initialization must run before findViews, which inflates the list header with the
		// inflater set there; bindEvent comes last because it attaches listeners to views found in
		// findViews.
		initialization();
		findViews();
		bindEvent();
	}

	@Override
	public void initialization() {
		super.initialization();
		// Registers this screen with CarApp so that CarApp.finishLocationActivity, called after a
		// choice and on back, can act on it.
		CarApp.addLocationActivity(this);
		inflater = getLayoutInflater();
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
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_location));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left
				.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setVisibility(View.GONE);
		provinceFlag = getIntent().getIntExtra("city", 0);
		cityFlag = getIntent().getIntExtra("area", 0);

		mListView = (ListView) findViewById(R.id.location_listview);
		list_head = inflater.inflate(R.layout.location_head_title, null);
		list_head_tv = (TextView) list_head.findViewById(R.id.city_name);
		list_head_tv.setText(getResources()
				.getString(R.string.txt_unlimited));
		// The header must be added before setAdapter on older Android versions; it takes list
		// position 0, so area rows start at position 1.
		mListView.addHeaderView(list_head);
		
		mLocationAdapter =new AreaAdapter(this, getIntent()
				.getIntExtra("city", 0), getIntent().getIntExtra("area", 0));
		mLocationAdapter.setData(dataList);
		mListView.setAdapter(mLocationAdapter);
		progress_bar = (ProgressBar)findViewById(R.id.progress_bar);
		// The spinner is hidden at once because the rows come from data already in memory, with no
		// request to wait for.
		progress_bar.setVisibility(View.GONE);
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the release of the back key, so press and release do not start CityActivity
		// twice. The city index handed back is LocationActivity.ppos minus 1, e.g. ppos 5 gives
		// "city" 4. super still receives the event, so the default back handling runs as well.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			CarApp.finishLocationActivity();
			Intent locationIntent = new Intent(this, CityActivity.class);
			locationIntent.putExtra("actTag",LocationContance.actFromFlag);
			locationIntent.putExtra("city", LocationActivity.ppos-1);
			startActivity(locationIntent);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		// Same as the back key: reopens CityActivity with actTag and ppos minus 1.
		btn_navigate_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarApp.finishLocationActivity();
				Intent locationIntent = new Intent(AreaActivity.this, CityActivity.class);
				locationIntent.putExtra("actTag",LocationContance.actFromFlag);
				locationIntent.putExtra("city", LocationActivity.ppos-1);
				startActivity(locationIntent);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// choose and apos are set before either branch, so they record the tap even for
				// the header row, where apos is 0.
				LocationActivity.choose = 3;
				LocationActivity.apos = position;
				// header row: no area restriction
				if(position == 0){
					// Only these two broadcast-driven callers hear about the header choice.
					// Callers that hold an area id cleared it before opening the picker.
					if(LocationContance.actFromFlag.equals("ZaldaLixAppActivity")){
						AreaActivity.this.sendBroadcast(new Intent("com.longmap.MAIN_LOCATION_CHOOSE"));
					}else if(LocationContance.actFromFlag.equals("SearchActivity")){
						AreaActivity.this.sendBroadcast(new Intent("com.longmap.SEARCH_LOCATION_CHOOSE"));
					}
					// Cleared so that mAreaInfo no longer holds an area from an earlier tap.
					AreaActivity.mAreaInfo = null;
					CarApp.finishLocationActivity();
					return ;
				}else{
					// If no city is held, the tap does nothing and the picker stays open. Row
					// position p maps to area index p - 1 because of the header, e.g. position 3
					// picks getAreaList().get(2).
					if(CityActivity.mCityInfo != null){
						mAreaInfo = CityActivity.mCityInfo.getAreaList().get(
								position - 1);
						// First pass stores the area id in the caller's own field; the
						// "BaseActivity" flag stands for EvaluateActivity. Broadcast callers get
						// no id here.
						if(AreaActivity.mAreaInfo!=null
								&&LocationContance.actFromFlag!=null){
							if(LocationContance.actFromFlag.equals("GetBuyCarAct")){
								GetBuyCarAct.areaId = AreaActivity.mAreaInfo.getAreaId();
							}else if(LocationContance.actFromFlag.equals("PublishActivity")){
								PublishActivity.areaId = AreaActivity.mAreaInfo.getAreaId();
							}else if(LocationContance.actFromFlag.equals("EditMyPublishActivity")){
								EditMyPublishActivity.areaId = AreaActivity.mAreaInfo.getAreaId();
							}else if(LocationContance.actFromFlag.equals("BaseActivity")){
								EvaluateActivity.area_id = mAreaInfo.getAreaId();
							}
						}
						Log.i("BaseActivity", "mAreaInfo.getAreaId()="+mAreaInfo.getAreaId());
						Log.i("BaseActivity", "mAreaInfo.getAreaName()="+mAreaInfo.getAreaName());
				
						// Second pass rewrites a caller's location text only when its province,
						// city and area ids are all non-null and non-empty. The text is the three
						// names joined with no separator, e.g. "A", "B" and "C" give "ABC"; list
						// callers also get notifyDataSetChanged so the row redraws.
						if(LocationContance.actFromFlag!=null){
							if(LocationContance.actFromFlag.equals("GetBuyCarAct")){
								if(GetBuyCarAct.provinceId!=null && !GetBuyCarAct.provinceId.equals("")
										&& GetBuyCarAct.cityId!=null && !GetBuyCarAct.cityId.equals("")
											&&GetBuyCarAct.areaId!=null && !GetBuyCarAct.areaId.equals(""))	{
									
									GetBuyCarAct.dataList[GetBuyCarActLVitemConstance.VEHICLE_CITY] = LocationActivity.mProvinceInfo.getProvinceName()+CityActivity.mCityInfo.getCityName()+AreaActivity.mAreaInfo.getAreaName();
									GetBuyCarAct.mGetBuyCarListAdapter.notifyDataSetChanged();
								}
							}else if(LocationContance.actFromFlag.equals("PublishActivity")){
								if(PublishActivity.provinceId!=null && !PublishActivity.provinceId.equals("")
										&& PublishActivity.cityId!=null && !PublishActivity.cityId.equals("")
											&&PublishActivity.areaId!=null && !PublishActivity.areaId.equals(""))	{
									
									PublishActivity.dataList[PublishActListItemConstance.VEHICLE_CITY] = LocationActivity.mProvinceInfo.getProvinceName()+CityActivity.mCityInfo.getCityName()+AreaActivity.mAreaInfo.getAreaName();
									PublishActivity.mPublishListAdapter.notifyDataSetChanged();
								}
							}else if(LocationContance.actFromFlag.equals("ZaldaLixAppActivity")){
								AreaActivity.this.sendBroadcast(new Intent("com.longmap.MAIN_LOCATION_CHOOSE"));
							}else if(LocationContance.actFromFlag.equals("SearchActivity")){
								AreaActivity.this.sendBroadcast(new Intent("com.longmap.SEARCH_LOCATION_CHOOSE"));
							}else if(LocationContance.actFromFlag.equals("EditMyPublishActivity")){
								if(EditMyPublishActivity.provinceId!=null && !EditMyPublishActivity.provinceId.equals("")
										&& EditMyPublishActivity.cityId!=null && !EditMyPublishActivity.cityId.equals("")
											&&EditMyPublishActivity.areaId!=null && !EditMyPublishActivity.areaId.equals(""))	{
									
									EditMyPublishActivity.dataList[PublishActListItemConstance.VEHICLE_CITY] = LocationActivity.mProvinceInfo.getProvinceName()+CityActivity.mCityInfo.getCityName()+AreaActivity.mAreaInfo.getAreaName();
									EditMyPublishActivity.mPublishListAdapter.notifyDataSetChanged();
								}
							}else if(LocationContance.actFromFlag.equals("BaseActivity")){
								if(EvaluateActivity.province_id!=null && !EvaluateActivity.province_id.equals("")
										&& EvaluateActivity.city_id!=null && !EvaluateActivity.city_id.equals("")
											&&EvaluateActivity.area_id!=null && !EvaluateActivity.area_id.equals(""))	{
									
									EvaluateActivity.vehicle_location_tv.setText(LocationActivity.mProvinceInfo.getProvinceName()+CityActivity.mCityInfo.getCityName()+AreaActivity.mAreaInfo.getAreaName());
								}
							}
						}
						// Reached for every caller flag, unknown ones included, once a city was
						// held.
						CarApp.finishLocationActivity();
					}
				}
			}
		});
	}
}
