/*
 * Holds screen codes 0 to 3 and static slots for the brand, car type, series type, year and brand
 * series chosen while registering. These slots are shared by every caller in the process, and
 * init() clears the five selections.
 */
package com.zaldalix.constance;

import com.zaldalix.modle.BrandInfo;
import com.zaldalix.modle.BrandSeriesInfo;
import com.zaldalix.modle.SeriesTypeInfo;
import com.zaldalix.modle.Type;
import com.zaldalix.modle.YearInfo;

public class BrandConstance {
	public static final int MAIN_ACTIVITY = 0;
	public static final int SEARCH_ACTIVITY = 1;
	public static final int MAP_ACTIVITY = 2;
	public static final int CAR_INFO_MAG_ACTIVITY = 3;
	/**
	 * Never set here, so it reads 0 until assigned, which equals MAIN_ACTIVITY.
	 */
	public static int ACTIVITY;
	/**
	 * 当前注册时选择的品牌
	 */
	public static BrandInfo mBrandInfo;
	/**
	 * 当前注册时选择的车型
	 */
	public static Type mType;
	/**
	 * 当前注册时选择的车款
	 */
	public static SeriesTypeInfo mSeriesTypeInfo;
	/**
	 * 当前注册时选择的年款
	 */
	public static YearInfo mYearInfo;
	public static BrandSeriesInfo mBrandSeriesInfo;

	/**
	 * 初始化 静态变量
	 */
	public static void init() {
		// Resets the five selections to null so the next registration starts empty; ACTIVITY is
		// left as it is.
		mBrandInfo = null;
		mType = null;
		mSeriesTypeInfo = null;
		mYearInfo = null;
		mBrandSeriesInfo = null;
	}
}
