/*
 * Keeps a Baidu location client running and publishes each fix to static fields, local preferences
 * and broadcasts. onCreate builds and starts the client with GPS first and 30-second updates.
 * onStart restarts the application's map manager and asks for an immediate fix, and onDestroy
 * stops both. onReceiveLocation stores the coordinates scaled by 1E6 here and in LocationContance,
 * saves the unscaled degrees through SharedPreTool, and broadcasts them. When manualLocate is set,
 * a second broadcast goes out on a separate action.
 */
package com.torletia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zaldalix.constance.LocationContance;
import com.torletia.tools.CarApp;
import com.torletia.tools.SharedPreTool;

public class LocationService extends Service implements BDLocationListener {
	
	public static final String TAG = "LocationService";
	private CarApp app;
	/**
	 * These hold degrees times 1E6 as doubles, for example 116.404 becomes 116404000.0. They stay
	 * 0 until the first fix arrives.
	 */
	public static double longitude=0;
	public static double latitude=0;
	/**
	 * This is set by other code and never reset here. While it is true, every fix also produces
	 * the manualLocate broadcast.
	 */
	public static boolean manualLocate;
	public static String city;
	public static String address;

	/**
	 * The client is static so that other code can reach it. It is null again after onDestroy.
	 */
	public static LocationClient mLocationClient;

	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		app = (CarApp) getApplication();
		initLocationClient();
	}
	
	public void initLocationClient(){
		Log.i(TAG, "initLocationClient");
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(this);
		LocationClientOption lcOption = new LocationClientOption();
		lcOption.setOpenGps(true);// 打开gps
		lcOption.setPriority(LocationClientOption.GpsFirst);// 设置gps优先
		lcOption.setAddrType("all");// 返回的定位结果包含地址信息
		lcOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// Once started, the client delivers a fix about every 30 seconds without further requests.
		lcOption.setScanSpan(30000);// 设置发起定位请求的间隔时间为30000ms
		lcOption.disableCache(true);// 禁止启用缓存定位
		mLocationClient.setLocOption(lcOption);
		// 启动定位
		mLocationClient.start();
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (app.mBMapMan != null) {
			app.mBMapMan.start();
		}
		// 执行定位
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public void onDestroy() {
		super.onDestroy();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			Log.i(TAG, "location == null");
			return;
		} else {
			longitude = location.getLongitude() * 1E6;
			latitude = location.getLatitude() * 1E6;
			/** 将用户位置保存到本地 **/
			SharedPreTool.saveLocationInfo(this, 
				new Double(location.getLatitude()).toString(), new Double(location.getLongitude()).toString());
			
			LocationContance.address = location.getAddrStr();
			LocationContance.longitude = longitude; 
			LocationContance.latitude = latitude;
			Log.i(TAG, "before location.getLongitude()="+location.getLongitude());
			Log.i(TAG, "before location.getLatitude()="+location.getLatitude());
			
			/** 发送定位信息广播 **/
			Intent locationIntent = new Intent();
			// Receivers filter on this action. The longitude and latitude extras carry the scaled
			// doubles.
			locationIntent.setAction("com.longmap.LOCATION_SERVICE");
			locationIntent.putExtra("longitude", longitude);
			locationIntent.putExtra("latitude", latitude);
			locationIntent.putExtra("city", location.getCity());
			locationIntent.putExtra("address", LocationContance.address);
			sendBroadcast(locationIntent);
			
			if(manualLocate){
				Intent manualLocateIntent = new Intent();
				manualLocateIntent.setAction("com.longmap.manualLocate");
				manualLocateIntent.putExtra("longitude", longitude);
				manualLocateIntent.putExtra("latitude", latitude);
				manualLocateIntent.putExtra("city", location.getCity());
				manualLocateIntent.putExtra("address", LocationContance.address);
				sendBroadcast(manualLocateIntent);
			}
			


		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
		
	}

}
