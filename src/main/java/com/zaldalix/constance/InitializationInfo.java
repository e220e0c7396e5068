/*
 * Two process-wide static lists caching brand and province data; each stays null until some caller
 * assigns it.
 */
package com.zaldalix.constance;

import com.zaldalix.modle.BrandInfo;
import com.zaldalix.modle.ProvinceInfo;

import java.util.ArrayList;

/**
 *   初始化缓存数据
 *
 */
public class InitializationInfo {
	public static ArrayList<BrandInfo> brandDataList;
	public static ArrayList<ProvinceInfo> locationDataList;
}
