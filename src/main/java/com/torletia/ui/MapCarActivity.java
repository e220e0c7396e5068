/*
 * Shows a map of car listings around the user's position. It takes the position from
 * LocationContance or, failing that, from the saved lat/lng strings in SharedPreTool, centers the
 * map on it and requests nearby car data through AsynLoader, which calls back beforeLoad,
 * dataParse and afterLoad. Coordinates live in the static latitude and longitude fields as degrees
 * times 1e6 and are sent to the server as plain degrees. Filter values are public static strings.
 * The click handlers and the chooseChangeReceiver broadcasts overwrite them before each reload,
 * and onDestroy clears them. Each response becomes one popup view per result, first added hidden,
 * then positioned at the item's coordinates and shown by OverItemT.addOverlay.
 */
package com.torletia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zaldalix.base.IAsynActivity;
import com.zaldalix.constance.BrandConstance;
import com.zaldalix.constance.HttpConstance;
import com.zaldalix.constance.ListConstance;
import com.zaldalix.constance.LocationContance;
import com.zaldalix.modle.LocationInfo;
import com.zaldalix.modle.MapInfo;
import com.umeng.analytics.MobclickAgent;
import com.torletia.service.LocationService;
import com.torletia.tools.AsynLoader;
import com.torletia.tools.CarApp;
import com.torletia.tools.JsonUtils;
import com.torletia.tools.SharedPreTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 找车界面
 * 
 */
public class MapCarActivity extends Activity implements View.OnClickListener,IAsynActivity{
	private static final String TAG = "MapCarActivity";
	
	private JsonUtils mJsonUtils;
	private int pageNum;
	private TextView title;
	/**
	 * Public static, so other classes can reach these widgets; they point at this instance's views
	 * once findViews has run.
	 */
	public static   RelativeLayout brand_search_btn;
	private RelativeLayout price_search_btn;
	public static Button btn_navigate_left;
	private Button btn_navigate_right;
	/**
	 * Popup views from the last afterLoad, where index i matches dataList entry i; asynLoad
	 * removes them from the map before the next request.
	 */
	private View[] location;
	/**
	 * Last known position in degrees times 1e6, e.g. 31.23 degrees is stored as 31230000.0; 0
	 * means no position.
	 */
	public static	double 	longitude 	=	0;
	public static	double 	latitude		=	0;
	private	String[] price_search_array,brand_search_array;
	private TextView price_search_tv;
	public static TextView brand_search_tv;
	private Button manual_locate_btn;
	/**
	 * Current search filters, shared as static state; null means no limit for that field. Price,
	 * mileage and output volume come in start/end pairs, and either end may be null for an open
	 * range.
	 */
	public static String brandType,seriesType,car_type,gearshift_method,start_output_volume,
	end_output_volume,ageStart,ageEnd,lichenStart,lichenEnd,priceStart,priceEnd,area_id,city_id,province_id,car_name;
	public static String fromType;
	//地图服务
	private CarApp app;
	private LayoutInflater mLayoutInflater;
	private Drawable mDrawable;
	private OverItemT overitem;
	/**
	 * The user's position as an integer microdegree point, set by showLocationPoint and used both
	 * to center the map and as the single OverItemT item.
	 */
	private GeoPoint p;
	private GeoPoint mGeoPoint;
	
	// 百度MapAPI的管理类
	private BMapManager mBMapMan;
	// 地图View
	private MapView mapView;
	// 用MapController完成地图控制
	private MapController mMapController;
	// 用MyLocationOverlay实现 定位、自定位
	public static LocationInfo mLocationInfo;
	private MyLocationOverlay mLocationOverlay;
	private LocationData mLocationData;
	private MKSearch mSearch ;	
	private long iTime;
	/**
	 * Started loaders keyed by their id; a loader is stored only if it was actually executed.
	 */
	private HashMap<Integer, AsynLoader> loaderStack;
	/**
	 * Applies the position prepared by showLocationPoint on the main thread: move the camera to p,
	 * hand the updated LocationData to the own-location overlay, then redraw.
	 */
	private Handler mHandler = new Handler(){
		public void   handleMessage(Message msg){
			Log.i(TAG, "handleMessage");
			mMapController.animateTo(p);
			mLocationOverlay.setData(mLocationData);
			mapView.refresh();
		};
	};
	/**
	 * location_ok lets the first location-based request happen at most once per activity instance.
	 * data_ok is false from asynLoad until afterLoad finishes, and it gates popup placement in
	 * OverItemT.addOverlay.
	 */
	private boolean loadComplete,location_ok,data_ok;
	private ArrayList<MapInfo> dataList;
	private MKPoiInfo poiInfo;
	IntentFilter locationIntentFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_car_layout);
		//初始化变量
		initialization();
		//加载视图
		findViews();
		//绑定事件
		bindEvent();
		// Uses the live position when both coordinates are nonzero, otherwise the saved strings.
		// Those are in degrees, so they are scaled by 1e6 here; the string "0.0" counts as unset.
		boolean hasLocate = false;
		if(LocationContance.latitude==0||LocationContance.longitude==0){//拿不到，从sharedpreference里面拿一个回来
			String lat_str = SharedPreTool.getLocationInfo(this, "lat");
			String lng_str = SharedPreTool.getLocationInfo(this, "lng");
			if(lat_str!=null&&!"0.0".equals(lat_str)&&lng_str!=null&&!"0.0".equals(lng_str)){//不为空，且不为默认的值
				hasLocate = true;
				latitude = new Double(lat_str).doubleValue() * 1e6;
				longitude = new Double(lng_str).doubleValue() * 1e6;
			}
		}else{
			hasLocate = true;
			latitude = LocationContance.latitude;
			longitude = LocationContance.longitude;
		}
		
		// With no position, no request is sent here; downloadDataWithLocate can still trigger the
		// first load when a location broadcast arrives later.
		if(hasLocate){
			showLocationPoint(latitude, longitude);
			if(!location_ok){
				location_ok = true;
				asynLoad(getCarValuePair(null, new Double(latitude/1e6).toString(),
						new Double(longitude/1e6).toString(), null, null), getResources()
						.getString(R.string.find_car_map),HttpConstance.FIND_CAR);
			}
		}else{
			Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
		}
		// Registered last, once the views its handlers write to exist; onDestroy unregisters it.
		chooseChangeIntentFilter = new IntentFilter();
		chooseChangeIntentFilter.addAction("com.longmap.MAP_BRAND_CHOOSE");
		chooseChangeIntentFilter.addAction("com.longmap.MAP_LOCATION_CHOOSE");
		chooseChangeIntentFilter.addAction("com.longmap.MAP_SEARCH");
		registerReceiver(chooseChangeReceiver,chooseChangeIntentFilter);
	}

	/**
	 * Takes microdegree values. LocationData gets degrees (31230000 becomes 31.23), while GeoPoint
	 * gets the truncated integers. The map update is posted through mHandler rather than done
	 * inline, and a set manual-locate flag is cleared because a point has now been shown.
	 */
	public void showLocationPoint(double lat,double lng){
		mLocationData.latitude 	= lat / 1e6;
		mLocationData.longitude = lng / 1e6;
		Log.i(TAG, "after mLocationData.latitude="+mLocationData.latitude);
		Log.i(TAG, "after mLocationData.longitude="+mLocationData.longitude);
        p=new GeoPoint((int)(lat),(int)(lng));
        mHandler.sendEmptyMessageDelayed(0,1);
        if (LocationService.manualLocate) {
        	LocationService.manualLocate = false;
		}
	}
	
	/**
	 * Handles location broadcasts. A zero in either coordinate counts as failure and only shows a
	 * toast. Otherwise the position is stored and shown, and only the first load per instance
	 * (from here or onCreate) starts the car request; later calls just move the map.
	 */
	public void downloadDataWithLocate(double lat,double lng){
		if (lat!=0&&lng!=0) {
			latitude = lat;
			longitude = lng;
			showLocationPoint(latitude, longitude);
			if (!location_ok) {
				location_ok = true;
				asynLoad(getCarValuePair(null, new Double(latitude/1e6).toString(),
						new Double(longitude/1e6).toString(), null, null), getResources()
						.getString(R.string.find_car_map),HttpConstance.FIND_CAR);
			}
		}else {
			Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * One-shot listener: it unregisters itself after the first broadcast it gets, whatever the
	 * action. The try keeps an exception from unregisterReceiver from escaping onReceive.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.longmap.LOCATION_SERVICE".equals(intent.getAction())){//收到广播，请求定位
				Log.i(TAG, "intent.getAction()="+intent.getAction());
				downloadDataWithLocate(LocationContance.latitude, LocationContance.longitude);
			}
			try {
				unregisterReceiver(locationReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Stays registered until onDestroy, so every manual-locate broadcast moves the map; once
	 * location_ok is true it no longer reloads the cars.
	 */
	private BroadcastReceiver manualLocateReveiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "intent.getAction()="+intent.getAction());
			if("com.longmap.manualLocate".equals(intent.getAction())){//收到广播，请求定位
				downloadDataWithLocate(LocationContance.latitude, LocationContance.longitude);
			}
		}
	};
	IntentFilter chooseChangeIntentFilter;
	/**
	 * Handles the three actions registered in onCreate. The if blocks are separate, but each
	 * compares against a different action, so at most one runs per broadcast.
	 */
	private BroadcastReceiver chooseChangeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "intent.getAction()  "+intent.getAction());
			if("com.longmap.MAP_BRAND_CHOOSE".equals(intent.getAction())){//品牌和系列都选择了
				// Brand and series are cleared and refilled from BrandConstance. A series picked
				// without a brand is still sent as brand_series_id, but the label stays at the
				// unlimited text.
				brandType	=	null;
				seriesType=	null;
				pageNum = 1;
				StringBuffer sb = new StringBuffer();
				if(BrandConstance.mBrandInfo==null){
					brand_search_tv.setText("不限");
				}else{
					brandType = BrandConstance.mBrandInfo.getBrandId();
					sb.append(BrandConstance.mBrandInfo.getBrandName());
				}
				if(BrandConstance.mSeriesTypeInfo!=null){
					seriesType = BrandConstance.mSeriesTypeInfo.getSeries_id();
					sb.append(BrandConstance.mSeriesTypeInfo.getSeries_name());
				}
				if(BrandConstance.mBrandInfo!=null){
					brand_search_tv.setText(sb.toString());
				}
			
				//下载列表
				asynLoad(getCarValuePair(null, new Double(latitude/1e6).toString(),
							new Double(longitude/1e6).toString(), null, null), getResources()
							.getString(R.string.find_car_map),HttpConstance.FIND_CAR);
				//请求后重置条件
				BrandConstance.init();
				
			}if("com.longmap.MAP_LOCATION_CHOOSE".equals(intent.getAction())){
				// The left button ends up showing the most specific place picked (area over city
				// over province), and each level also stores its id. This branch sends no request.
				if(LocationActivity.mProvinceInfo!=null){
					btn_navigate_left.setText(LocationActivity.mProvinceInfo.getProvinceName());
					province_id = LocationActivity.mProvinceInfo.getProvinceId();
					
				}else{
					btn_navigate_left.setText("切换城市");
				}
				if(CityActivity.mCityInfo!=null){
					btn_navigate_left.setText(CityActivity.mCityInfo.getCityName());
					city_id = CityActivity.mCityInfo.getCityId();
				}
				if(AreaActivity.mAreaInfo!=null){
					btn_navigate_left.setText(AreaActivity.mAreaInfo.getAreaName());
					area_id = AreaActivity.mAreaInfo.getAreaId();
				}
				pageNum = 1;
			}if("com.longmap.MAP_SEARCH".equals(intent.getAction())){
				// Slots of postDataList as read here: 0 "province,city,area", 1 "brand,series", 2
				// car_type, 3 price index, 4 lichen index, 5 output volume index, 6
				// gearshift_method. Brand and series are cleared first; if the location slot has
				// fewer comma parts, the ids past them keep their previous values.
				brandType = null;
				seriesType = null;
				String[] loction_array = SearchActivity.postDataList[ListConstance.SEARCH_CAR_LOCATION].split(",");
				for (int i = 0; i < loction_array.length; i++) {
					switch (i) {
					case 0:province_id = loction_array[0];
						
						break;
					case 1:city_id = loction_array[1];
						break;
					case 2:area_id = loction_array[2];
						break;
					}
				}
				String[] pull_brand_array = SearchActivity.postDataList[ListConstance.SEARCH_CAR_BRAND].split(",");
				for (int i = 0; i < pull_brand_array.length; i++) {
					String brand_str = pull_brand_array[i];
					Log.i("pull", brand_str);
					switch (i) {
					case 0:brandType=	pull_brand_array[0];
						break;
					case 1:seriesType=	pull_brand_array[1];
						break;
					}
				}
				if(car_name!=null){
					brand_search_tv.setText(car_name);
				}else{
					brand_search_tv.setText(getResources()
							.getString(R.string.txt_unlimited));
				}
				// Maps the price index to a range, e.g. index 3 gives start 5 and end 10; index 0
				// clears both, and index 7 leaves the top open. Indexes outside 0..7 keep the
				// previous range. The slot must parse as an integer, or parseInt throws.
				switch (Integer.parseInt(SearchActivity.postDataList[ListConstance.SEARCH_PRICE])) {
				case 0:priceStart=null;
					priceEnd=null;
					break;
				case 1:priceStart="0";
						priceEnd="3";
					break;
				case 2:priceStart="3";
						priceEnd="5";
					break;
				case 3:priceStart="5";
						priceEnd="10";
					break;
				case 4:priceStart="10";
						priceEnd="15";
					break;
				case 5:priceStart="15";
						priceEnd="20";
					break;
				case 6:priceStart="20";
						priceEnd="50";
					break;
				case 7:priceStart="50";
						priceEnd=null;
				break;
				}
				// The same index picks the label from R.array.price, so the array order has to
				// match the ranges above.
				price_search_tv.setText(getResources()
						.getStringArray(R.array.price)[Integer.parseInt(SearchActivity.postDataList[ListConstance.SEARCH_PRICE])]);
				// Maps the mileage index to a range that getCarValuePair later multiplies by
				// 10000; index 2 gives 1 to 3, sent as 10000.0 and 30000.0. Indexes 1 and 6 leave
				// one end open.
				switch (Integer.parseInt(SearchActivity.postDataList[ListConstance.SEARCH_TOTAL_MILEAGE])) {
				case 0:lichenStart=null;
					lichenEnd=null;
					break;
				case 1:lichenStart=null;
						lichenEnd="1";
					break;
				case 2:lichenStart="1";
						lichenEnd="3";
					break;
				case 3:lichenStart="3";
						lichenEnd="5";
					break;
				case 4:lichenStart="5";
						lichenEnd="8";
					break;
				case 5:lichenStart="8";
						lichenEnd="10";
					break;
				case 6:lichenStart="10";
						lichenEnd=null;
				break;
				
				}
				
				// Maps the output volume index to a range, e.g. index 3 gives 1.6 to 2.0; an
				// unknown index keeps the previous values.
				switch (Integer.parseInt(SearchActivity.postDataList[ListConstance.SEARCH_PAILIANG])) {
				case 0:start_output_volume 		= null;
						end_output_volume		=null;
					break;
				case 1:start_output_volume 		= null;
						end_output_volume		= "1";
					break;
				case 2:start_output_volume 		= "1";
						end_output_volume		= "1.6";
					break;
				case 3:start_output_volume 		= "1.6";
						end_output_volume		= "2.0";
					break;
				case 4:start_output_volume 		= "2.0";
						end_output_volume		= "2.6";
					break;
				case 5:start_output_volume 		= "2.6";
						end_output_volume		= null;
					break;
				}
				// Gearbox and car type are copied as raw strings, not mapped through an index.
				gearshift_method=SearchActivity.postDataList[ListConstance.SEARCH_GEARBOX];
				car_type=SearchActivity.postDataList[ListConstance.SEARCH_CAR_TYPE];
				pageNum = 1;
				asynLoad(getCarValuePair(null, new Double(latitude/1e6).toString(),
						new Double(longitude/1e6).toString(), null, null), getResources()
						.getString(R.string.find_car_map),HttpConstance.FIND_CAR);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		try {
			// All teardown calls share one try, so if mapView.destroy or the first unregister
			// throws, the calls after it are skipped and the exception is only printed.
			mapView.destroy();
			unregisterReceiver(manualLocateReveiver);
			unregisterReceiver(chooseChangeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The static filters outlive the activity, so they are reset here, including price and the
		// location ids, and a new instance starts with no filters applied.
		car_type=	null;
		gearshift_method=null;
		start_output_volume =null;
		end_output_volume 	=null;
		lichenStart 	=null;
		lichenEnd 		=null;
		priceStart 		=null;
		priceEnd 		=null;
		province_id	= null;
		city_id			= null;
		area_id			= null;
		brandType 		= null;
		seriesType 		= null;
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		Log.i(TAG, "onPause");
		/**
		 * MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		 */
		app = (CarApp) getApplication();
		// The manager made in initialization is kept, so the stop here and the stop and start in
		// onResume act on that one instance.
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(getApplicationContext());
			mBMapMan.init(
					"YOUR_BAIDU_MAP_KEY",
					null);
		}
		// The map view is paused before the manager is stopped, mirroring onResume, which resumes
		// the view before restarting the manager.
		mapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		LocationService.manualLocate = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		Log.i(TAG, "onResume");
		/**
		 * MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		 */
		app = (CarApp) getApplication();
		mapView.onResume();
		app = (CarApp) getApplication();
		// The manager is stopped and started again, and a failure is only printed. A fresh fix is
		// requested only when LocationService's client exists and is running.
		try {
			if (mBMapMan != null) {
				mBMapMan.stop();
				mBMapMan.start();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (LocationService.mLocationClient!=null&&LocationService.mLocationClient.isStarted()) {
			LocationService.mLocationClient.requestLocation();
		}
		
		super.onResume();
	}
	
	/**
	 *初始化变量
	 */
	protected void initialization(){
		// Creates this activity's own BMapManager only when none is held, but starts the one held
		// by CarApp. The two receivers registered here feed downloadDataWithLocate.
		mJsonUtils = new JsonUtils();
		loaderStack			=	new HashMap<Integer, AsynLoader>();
		app = (CarApp)this.getApplication();
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(this.getApplication());
			mBMapMan.init(app.mStrKey,
					new CarApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		iTime = System.nanoTime();
		iTime = System.nanoTime() - iTime;
		mSearch  = new MKSearch();
		registerReceiver(manualLocateReveiver, new IntentFilter("com.longmap.manualLocate"));
		locationIntentFilter = new IntentFilter("com.longmap.LOCATION_SERVICE");
		registerReceiver(locationReceiver, locationIntentFilter);
	}
	
	/**
	 * 加载视图
	 */
	protected void findViews(){
		title = (TextView) findViewById(R.id.txt_navigate_title);
		title.setText(getResources().getString(R.string.txt_car));
		btn_navigate_left = (Button) findViewById(R.id.btn_navigate_left);
		btn_navigate_left.setBackgroundResource(R.drawable.head_btn_selector);
		btn_navigate_left.setText("车源总汇");
		btn_navigate_right = (Button) findViewById(R.id.btn_navigate_right);
		btn_navigate_right.setText(getResources().getString(R.string.txt_search));
		btn_navigate_right.setBackgroundResource(R.drawable.head_btn_selector);
		brand_search_btn		=	(RelativeLayout)findViewById(R.id.brand_search_btn);
		price_search_btn	=	(RelativeLayout)findViewById(R.id.price_search_btn);
		brand_search_tv		=	(TextView) findViewById(R.id.brand_search_tv);
		if(brand_search_array!=null){
			brand_search_tv.setText(brand_search_array[2]);
		}
		price_search_tv	=	(TextView) findViewById(R.id.price_search_tv);
		if(price_search_array!=null){
			price_search_tv.setText(price_search_array[2]);
		}
		
		// 地图初始化
		mapView = (MapView) findViewById(R.id.bmapView);
		// The map starts at zoom 12 with an own-location overlay fed by mLocationData.
		// showLocationPoint later edits that same object, and the handler passes it in again
		// before refreshing.
		mMapController = mapView.getController();
		mMapController.setZoom(12.0f);
		mMapController.enableClick(true);
		mLocationData 		= 	new LocationData();
		mLocationOverlay	=	new MyLocationOverlay(mapView);
		mLocationOverlay.setData(mLocationData);
		mapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();
		
		mapView.refresh();

		// overitem holds the user point and lays out the result popups; it is created here but
		// first filled after a response.
		overitem = new OverItemT(mDrawable, mapView, this);
		manual_locate_btn	=	(Button)findViewById(R.id.manual_locate_btn);
	}
	
	/**
	 * 绑定事件
	 */
	protected void	bindEvent(){
		// All five clickable views share onClick, which dispatches on the view id.
		btn_navigate_right.setOnClickListener(this);
		btn_navigate_left.setOnClickListener(this);
		brand_search_btn.setOnClickListener(this);
		price_search_btn.setOnClickListener(this);
		manual_locate_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Opening the brand picker clears the type, gearbox, output volume and mileage filters but
		// keeps price and the location ids. BrandConstance.ACTIVITY records the map as the caller,
		// and the MAP_BRAND_CHOOSE branch later reads the selection from BrandConstance.
		case  R.id.brand_search_btn:
			car_type = null;
			gearshift_method = null;
			start_output_volume = null;
			end_output_volume = null;
			lichenStart = null;
			lichenEnd = null;
			BrandConstance.ACTIVITY=BrandConstance.MAP_ACTIVITY;
			intent = new Intent(this,BrandActivity.class);
			intent.putExtra("search_brand", true);
			startActivity(intent);
		break;
		case R.id.price_search_btn:
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setTitle(getResources().getString(R.string.txt_price_search));
			mBuilder.setItems(getResources().getStringArray(R.array.price),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the list position in R.array.price, mapped with the same table as
					// the search branch; e.g. 5 gives 15 to 20. Every other filter except brand
					// and series is cleared before the reload.
					price_search_tv.setText(getResources().getStringArray(R.array.price)[which]);
					switch (which) {
					case 0:priceStart=null;
							priceEnd=null;
						break;
					case 1:priceStart="0";
							priceEnd="3";
						break;
					case 2:priceStart="3";
							priceEnd="5";
						break;
					case 3:priceStart="5";
							priceEnd="10";
						break;
					case 4:priceStart="10";
							priceEnd="15";
						break;
					case 5:priceStart="15";
							priceEnd="20";
						break;
					case 6:priceStart="20";
							priceEnd="50";
						break;
					case 7:priceStart="50";
							priceEnd=null;
					break;
					}
					car_type = null;
					gearshift_method = null;
					start_output_volume = null;
					end_output_volume = null;
					lichenStart = null;
					lichenEnd = null;
					pageNum = 1;
					asynLoad(getCarValuePair(null, new Double(latitude/1e6).toString(),
							new Double(longitude/1e6).toString(), null, null), getResources()
							.getString(R.string.find_car_map),HttpConstance.FIND_CAR);
				}
			});
			mBuilder.create();
			mBuilder.show();
			break;
		case R.id.btn_navigate_left:
			MainActivity.setMain();
			break;
		case R.id.btn_navigate_right:
				intent = new Intent(this,SearchActivity.class);
				intent.putExtra("search_flag", SearchActivity.MAP);
				startActivity(intent);
		break;
		case R.id.manual_locate_btn:
			try {
				// CarApp.firstLocate is cleared on the first press, so only that press warns of a
				// long wait. manualLocate is set before the client is asked for a fix, and it is
				// cleared again by showLocationPoint or onPause.
				if(CarApp.firstLocate){
					CarApp.firstLocate=false;
					Toast.makeText(this, "首次定位可能需数分钟...", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "正在定位...", Toast.LENGTH_SHORT).show();
				}
				if (mBMapMan != null) {
					mBMapMan.stop();
					mBMapMan.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			LocationService.manualLocate = true;
			if (LocationService.mLocationClient!=null&&LocationService.mLocationClient.isStarted()) {
				LocationService.mLocationClient.requestLocation();
			}
		break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void beforeLoad() {
		Toast.makeText(this, "数据加载中...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void asynLoad(List<NameValuePair> params, String url,
			int requestCode) {
		Log.i(TAG, "asynLoad");
		try {
			// data_ok drops to false before the loader starts, so OverItemT cannot place popups
			// from the older list. Old popups are removed from the map even when there is no
			// network and nothing is started.
			data_ok = false;
			AsynLoader mAsynLoader = new AsynLoader(this, url, requestCode);
			if (mAsynLoader.hasNetWork(this)) {
				mAsynLoader.execute(params,null);
				loaderStack.put(mAsynLoader.getId(), mAsynLoader);
			}
			if (location!=null) {
				Log.i(TAG, "before clear popup count="+location.length);
				for (int i = 0; i < location.length; i++) {
					mapView.removeView(location[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *没有格式化数据，直接获取的dataList列表
	 */
	@Override
	public int dataParse(String data, int requestCode) {
		// Stores the parsed list as is and always returns 0; afterLoad treats a null list as a
		// failed request.
		dataList	=	mJsonUtils.getMapListData(data);
			return 0;
	}

	@Override
	public void afterLoad(int state, int requestCode) {
		try {
			if(dataList!=null){//解析成功
				if(dataList.size()==0){
					Toast.makeText(this, "无相关数据", Toast.LENGTH_SHORT).show();
				}
				
				// One popup per result, with the index matching dataList. Each is added hidden and
				// without a map point, because OverItemT.addOverlay sets the point and shows it.
				// An empty list gives a zero-length array and no popups.
				location=new View[dataList.size()];
				Log.i(TAG, "after load popup count dataList.size()="+dataList.size());
				Log.i(TAG, "after load popup count location.size()="+location.length);
				
				for (int i=0;i<=dataList.size()-1;i++){
					location[i]= super.getLayoutInflater().inflate(R.layout.map_location_layout, null);
					TextView car_num			= (TextView) location[i].findViewById(R.id.car_num);
					car_num.setText(dataList.get(i).getCar_count());
					location[i].setVisibility(View.GONE);
					location[i].setOnClickListener(new LocationOnClickListener(i));
					mapView.addView(location[i], new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
							ViewGroup.LayoutParams.WRAP_CONTENT,null, 51));
				}
			}else{
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			// data_ok must be set before addOverlay, which positions popups only when it is true.
			// Any exception here, including a bad coordinate string parsed in addOverlay, ends in
			// the network toast.
			data_ok = true;
			overitem.addOverlay(new OverlayItem(p, "", ""));
		} catch (Exception e) {
			Toast.makeText(this, R.string.network_can_not_connect, Toast.LENGTH_SHORT).show();
		}
		
		
	}

	@Override
	public void onLoadError(int errorCode) {
	}
	
	/**
	 * 构建找车请求参数，筛选条件取自当前的静态字段
	 * @param brand_id		未使用
	 * @param lat		纬度
	 * @param lng		经度
	 * @param start_price	未使用
	 * @param end_price	未使用
	 * @return 请求参数列表
	 */
	private ArrayList<NameValuePair> getCarValuePair(String brand_id,String lat,String lng,String start_price,
			String end_price){
		// Filters are read from the static fields at call time, and a null filter is still added
		// as a pair with a null value. Mileage strings are multiplied by 10000 as floats, so "1"
		// is sent as "10000.0". A non-numeric start skips both mileage pairs, since both share one
		// try. ageStart, ageEnd and fromType are reset on every build.
		ArrayList<NameValuePair> parameters	=	new ArrayList<NameValuePair>();
		
		NameValuePair BasicLattitude			=	new BasicNameValuePair("lat", lat);
		NameValuePair basicLongitude			=	new BasicNameValuePair("lng", lng);
		NameValuePair basicStartPrice		=	new BasicNameValuePair("start_price", priceStart);
		NameValuePair basicEndPrice			=	new BasicNameValuePair("end_price", priceEnd);
		NameValuePair mBrandType			=	new BasicNameValuePair("brand_id", brandType);
		NameValuePair mSeriesType			=	new BasicNameValuePair("brand_series_id", seriesType);
		NameValuePair mGearshift_method	=	new BasicNameValuePair("gearshift_method", gearshift_method);
		NameValuePair mStartOutPut			=	new BasicNameValuePair("start_output_volume", start_output_volume);
		NameValuePair mEndOutPut			=	new BasicNameValuePair("end_output_volume", end_output_volume);
		
		
		parameters.add(new BasicNameValuePair("gearshift_method", gearshift_method));
		parameters.add(new BasicNameValuePair("car_type", car_type));
		try {
			if(lichenStart!=null){
				Float lcs=Float.valueOf(lichenStart);
				parameters.add(new BasicNameValuePair("start_lichen", new StringBuilder(String.valueOf(lcs*10000.f)).toString()));
			}
			if(lichenEnd!=null){
				Float lce=Float.valueOf(lichenEnd);
				parameters.add(new BasicNameValuePair("end_lichen", new StringBuilder(String.valueOf(lce*10000.f)).toString()));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		parameters.add(mEndOutPut);
		parameters.add(BasicLattitude);
		parameters.add(basicLongitude);
		parameters.add(basicStartPrice);
		parameters.add(basicEndPrice);
		parameters.add(mBrandType);
		parameters.add(mSeriesType);
		parameters.add(mGearshift_method);
		parameters.add(mStartOutPut);
		parameters.add(mEndOutPut);
		
		ageStart				=	null;
		ageEnd				=	null;
		fromType 			= null;
		return parameters;
		
	}
	
	/**
	 * Keeps the popup's index from creation and reads dataList at click time to open
	 * JijirenCarList for that item's user_id. A null entry still opens the list, only without
	 * manager_id, and exceptions are logged.
	 */
	class	LocationOnClickListener implements View.OnClickListener{
		private int position;
		
		public LocationOnClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Log.i(TAG, "onClick");
			try {
				Intent intent;
                //跳转到该用户的车辆列表界面
                intent	=	new Intent(MapCarActivity.this,JijirenCarList.class);
                if(dataList.get(position)!=null){
                    intent.putExtra("manager_id", dataList.get(position).getUser_id());
                }else{
                    Toast.makeText(MapCarActivity.this, "无该条数据，地图缓存正在刷新中...", Toast.LENGTH_LONG).show();
                }
                startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * Overlay with a single item: mGeoList holds only the latest user point, and addOverlay also
	 * moves the result popups to their own coordinates.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem>
    {
        // 用MapView构造ItemizedOverlay
        public OverItemT(Drawable marker, MapView mapView,Context mContext)
        {
            super(marker, mapView);
            this.marker = marker;
            this.mContext = mContext;
        }
        
        public void updateOverlay()
        { 
        }
        
        public void addOverlay( OverlayItem overlayItem)
        {
            // Cleared first, so each load keeps one item instead of adding another point every
            // time.
            mGeoList.clear();
            mGeoList.add(overlayItem);
            if (data_ok && location!=null) {
                GeoPoint mPoint = null;
                // The loop is bounded by both lists. Coordinates come as degree strings and are
                // scaled to microdegrees, e.g. "31.23" becomes 31230000; an unparsable string
                // throws out of this method.
                for (int i = 0; i < dataList.size() && i < location.length; i++) {

                	mPoint = new GeoPoint((int) (Double.parseDouble(dataList.get(i).getLat())*1e6), 
                			(int) (Double.parseDouble(dataList.get(i).getLng())*1e6));
                    mapView.updateViewLayout(location[i],
                                    new MapView.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, 
                                            ViewGroup.LayoutParams.WRAP_CONTENT, 
                                            mPoint, 
                                            81));
                    location[i].setVisibility(View.VISIBLE);

                }
			}
            
            mapView.refresh();
        }

        @Override
        protected OverlayItem createItem(int i)
        {
            // createItem and size both read mGeoList, so the overlay draws exactly what addOverlay
            // left in it.
            return mGeoList.get(i);
        }

        @Override
        public int size()
        {
            return mGeoList.size();
        }
        
        /**
         * Returning false leaves the tap unhandled by this overlay.
         */
        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView)
        {
            //不处理地图点击事件
            return false;
        }
        
        public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
        
        private Context mContext  = null;
        private Drawable marker;
        
        
        private double mLat1 =  39.90923;
        private double mLon1 = 116.357428;
        private double mLat2 =  39.90923;
        private double mLon2 = 116.397428;
        private double mLat3 =  39.90923;
        private double mLon3 = 116.437428;
    }
	
	
	
}
