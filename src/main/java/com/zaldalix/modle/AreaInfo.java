/*
 * Mutable holder of an area's id and name, both text and null until set; CityInfo keeps a list of
 * these.
 */
package com.zaldalix.modle;

/**
 * An area (district) of a city.
 */
public class AreaInfo {
	private String areaId;
	private String areaName;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
