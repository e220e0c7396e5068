/*
 * Shows the cities of the province picked earlier in the location flow, with an "unlimited" header
 * row, and hands the choice back to the screen that started the flow. onCreate runs
 * initialization, findViews and bindEvent in that order: the views need the inflater, and the
 * listeners need the views. State moves through static fields. dataList feeds the adapter,
 * LocationActivity.mProvinceInfo supplies the city objects, and a tapped city goes into mCityInfo
 * and into the static field of the caller named by LocationContance.actFromFlag.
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
import android.widget.Toast;

import com.zaldalix.adapter.CityAdapter;
import com.zaldalix.base.BaseActivity;
import com.zaldalix.constance.ListConstance;
import com.zaldalix.constance.LocationContance;
import com.zaldalix.modle.CityInfo;
import com.zaldalix.modle.ProvinceInfo;
import com.umeng.analytics.MobclickAgent;
import com.torletia.tools.CarApp;

import java.util.ArrayList;

public class CityActivity extends BaseActivity {
	
	private Button btn_navigate_left;
	private Button btn_navigate_right;
	private TextView title;
	
	private ListView mListView;
	/**
	 * Read only once, in findViews, and handed to the adapter, so the list shows whatever was
	 * assigned here before this activity was created.
	 */
	public static ArrayList<ProvinceInfo> dataList ;
	private LayoutInflater inflater ;
	private View list_head;
	private TextView list_head_tv;
	private CityAdapter mLocationAdapter;
	/**
	 * Holds the tapped city; it is set to null when the "unlimited" header row is chosen.
	 */
	public static CityInfo mCityInfo ;
	private int provinceFlag;

	private ProgressBar progress_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_layout);
		// 数据的初始化
		initialization();
		// 控件和布局
		findViews();
		// 事件的绑定
		bindEvent();
	}
	
	/**
	 * 数据的初始化
	 * */
	public void initialization() {
		CarApp.addLocationActivity(this);
		// Must be set before findViews runs, because findViews uses it to inflate the list header.
		inflater = getLayoutInflater();
		super.initialization();
	}
	
	/**
	 * 初始化UI和布局
	 * */
	public void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_location));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("返回");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setVisibility(View.GONE);
		mListView = (ListView) this.findViewById(R.id.location_listview);
		list_head = inflater.inflate(R.layout.location_head_title, null);
		list_head_tv = (TextView) list_head.findViewById(R.id.city_name);
		list_head_tv.setText(this.getResources().getString(R.string.txt_unlimited));
		// The header is added before setAdapter, so it takes position 0 and the city rows start at
		// position 1.
		mListView.addHeaderView(list_head);
		provinceFlag=this.getIntent().getIntExtra("city", 0);
		// The "city" extra, defaulting to 0, is passed to the adapter and later forwarded
		// unchanged to AreaActivity.
		mLocationAdapter = new CityAdapter(this,this.getIntent().getIntExtra("city", 0)) ;
		mLocationAdapter.setData(dataList);
		mListView.setAdapter(mLocationAdapter);
		 progress_bar=(ProgressBar) findViewById(R.id.progress_bar);
		 progress_bar.setVisibility(View.GONE);

	}

	/**
	 * 返回键关闭选择页面并重新打开省份选择页面
	 * */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacting only on ACTION_UP opens the province picker once per press rather than on both
		// key down and key up. The event still goes to super, so the default back handling also
		// runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_UP) {
			CarApp.finishLocationActivity() ;
			Intent intent=new Intent(CityActivity.this,LocationActivity.class);
			intent.putExtra("actTag", LocationContance.actFromFlag);
			startActivity(intent);
		} 
		return super.dispatchKeyEvent(event);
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
	/**
	 * 事件绑定
	 * */
	public void bindEvent() {
		super.bindEvent();
		btn_navigate_left.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				CarApp.finishLocationActivity() ;
				Intent intent=new Intent(CityActivity.this,LocationActivity.class);
				intent.putExtra("actTag", LocationContance.actFromFlag);
				startActivity(intent);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Both values are recorded before branching, so header taps and city taps alike
				// mark the choice and its row.
				LocationActivity.choose = 2; //标识已经置选了省或市。
				LocationActivity.cpos  = position ;
				
				// 第0项为列表头“不限”
				if(position==0){
					// The broadcast is sent for only two caller tags; any other caller gets no
					// notice of an "unlimited" choice.
					if(LocationContance.actFromFlag != null ){
						if(LocationContance.actFromFlag.equals("ZaldaLixAppActivity")){
							CityActivity.this.sendBroadcast(new Intent("com.longmap.MAIN_LOCATION_CHOOSE"));
						}else if(LocationContance.actFromFlag.equals("SearchActivity")){
							CityActivity.this.sendBroadcast(new Intent("com.longmap.SEARCH_LOCATION_CHOOSE"));
						}
					}
					// Clearing both the city and the area leaves the caller with no location
					// restriction.
					mCityInfo = null ;
					AreaActivity.mAreaInfo = null  ;
					CarApp.finishLocationActivity() ;
				}else{
					try {
						// position-1 skips the header row: tapping position 3 reads the city at
						// index 2. A null province or an out-of-range index throws here, and the
						// catch below handles it.
						mCityInfo = LocationActivity.mProvinceInfo.getCityList().get(position-1); 
						if (mCityInfo != null) {
							if (LocationContance.actFromFlag != null) {
								if (LocationContance.actFromFlag
										.equals("GetBuyCarAct")) {
									GetBuyCarAct.cityId = mCityInfo.getCityId();
								}else if (LocationContance.actFromFlag
										.equals("PublishActivity")) {
									PublishActivity.cityId = mCityInfo.getCityId();
								}
								else if (LocationContance.actFromFlag
										.equals("EditMyPublishActivity")) {
									EditMyPublishActivity.cityId = mCityInfo.getCityId();
								}
								else if (LocationContance.actFromFlag
										.equals("BaseActivity")) {
									EvaluateActivity.city_id = mCityInfo.getCityId();
								}
								else if (LocationContance.actFromFlag
										.equals(CarInfoEditActivity.TAG)) {
									// The city id and the city name go into the same
									// ListConstance.CITY slot of the two arrays, and the adapter
									// is then refreshed so the edit list shows the new name.
									CarInfoEditActivity.post_dataList[ListConstance.CITY] = mCityInfo.getCityId();
									CarInfoEditActivity.dataList[ListConstance.CITY] = mCityInfo.getCityName();
									CarInfoEditActivity.mPublishListAdapter.notifyDataSetChanged();
								}
								
							}
							Log.i("pull",position+"");
							Log.i("BaseActivity", "mCityInfo.getCityId()="+mCityInfo.getCityId());
							Log.i("BaseActivity", "mCityInfo.getCityName()="+mCityInfo.getCityName());
							Intent intent =new Intent(CityActivity.this,AreaActivity.class);
							intent.putExtra("city", getIntent().getIntExtra("city", 0));
							// "area" carries the city index within the province, while "city"
							// passes on the province index.
							intent.putExtra("area", position-1);
							startActivity(intent);
							// Finishing here keeps this screen off the back stack behind the area
							// picker.
							CityActivity.this.finish();
						}
					} catch (Exception e) {
						// Any failure, not only a network error, ends with the network toast.
						e.printStackTrace();
						Toast.makeText(CityActivity.this, CityActivity.this.getResources().getString(R.string.network_can_not_connect), Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		});
	}
}
