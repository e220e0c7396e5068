/*
 * Saves and reads latitude and longitude strings in the private preferences file named by
 * LOCATION_FILE, under the keys "lat" and "lng".
 */
package com.torletia.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreTool {
	private static final String TAG = "SharePreTool";
	public static final String LOCATION_FILE = "location_file";

	/**
	 * 
	 * 该方法用于保存用户当前的位置信息
	 * 
	 * */
	public static void saveLocationInfo(Context mContext, String lat, String lng) {
		Log.i(TAG, "saveLocationInfo");
		Log.i(TAG, "lat=" + lat);
		Log.i(TAG, "lng=" + lng);
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(LOCATION_FILE,
					Context.MODE_PRIVATE);
			// Two separate synchronous commits; a null context skips saving entirely.
			sp.edit().putString("lat", lat).commit();
			sp.edit().putString("lng", lng).commit();
		}
	}

	/**
	 * 该方法用于根据键从存入的文件中取值
	 * 
	 * */

	public static String getLocationInfo(Context mContext, String key) {
		Log.i(TAG, "getLocationInfo");
		String result = "";
		if (mContext != null && key != null) {
			// A missing key yields "0.0"; a null context or key yields an empty string.
			result = mContext.getSharedPreferences(LOCATION_FILE,
					Context.MODE_PRIVATE).getString(key, "0.0");
		}
		Log.i(TAG, "key=" + key + " result=" + result);
		return result;
	}
}
