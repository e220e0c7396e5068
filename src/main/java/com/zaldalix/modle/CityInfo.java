/*
 * Adds an area list to LocationInfo's id and name; the list is null until setAreaList and is held
 * as passed.
 */
package com.zaldalix.modle;

import java.util.ArrayList;

/**
 * A city (id and name kept by LocationInfo) with its areas.
 */
public class CityInfo extends LocationInfo {
	private ArrayList<AreaInfo> areaList;

	public ArrayList<AreaInfo> getAreaList() {
		return areaList;
	}

	public void setAreaList(ArrayList<AreaInfo> areaList) {
		this.areaList = areaList;
	}
}
