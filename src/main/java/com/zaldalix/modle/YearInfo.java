/*
 * Groups BrandSeriesInfo entries under a year string, and the no-argument constructor leaves year
 * and the list null until the setters run.
 */
package com.zaldalix.modle;

import java.util.ArrayList;

public class YearInfo {
	private String year;
	private ArrayList<BrandSeriesInfo> brandSeriesInfoList;

	public YearInfo() {

	}

	public YearInfo(String year, ArrayList<BrandSeriesInfo> brandSeriesInfoList) {
		super();
		this.year = year;
		this.brandSeriesInfoList = brandSeriesInfoList;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * Returns the stored list itself rather than a copy, so edits by the caller show up here.
	 */
	public ArrayList<BrandSeriesInfo> getBrandSeriesInfoList() {
		return brandSeriesInfoList;
	}

	public void setBrandSeriesInfoList(ArrayList<BrandSeriesInfo> brandSeriesInfoList) {
		this.brandSeriesInfoList = brandSeriesInfoList;
	}

}
