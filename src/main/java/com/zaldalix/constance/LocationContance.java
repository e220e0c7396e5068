package com.zaldalix.constance;

/**
 * 
 * 
 * 定位信息
 * 
 */
public class LocationContance {
	/**
	 * Position fields are shared static state, and latitude and longitude read 0 until set.
	 */
	public final static String TAG = "LocationContance";

	/** <br/>
	 * 百度地图界面标识
	 */
	public static String actFromFlag = "";

	/** 纬度 */
	public static double latitude;
	/** 经度 */
	public static double longitude;
	/** 城市 */
	public static String city;
	/** 地址 */
	public static String address;

	/** 车城ID */
	public static String cityId;

}
