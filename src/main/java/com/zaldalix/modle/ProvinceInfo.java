/*
 * Mutable holder of a province's id, name and CityInfo list, the top of the province, city and
 * area tree. Every field is null until its setter runs, and the list is kept as passed.
 */
package com.zaldalix.modle;

import java.util.ArrayList;

/**
 * A province with its cities.
 */
public class ProvinceInfo {
	private String provinceId;
	private String provinceName;
	private ArrayList<CityInfo> cityList;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public ArrayList<CityInfo> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<CityInfo> cityList) {
		this.cityList = cityList;
	}
}
