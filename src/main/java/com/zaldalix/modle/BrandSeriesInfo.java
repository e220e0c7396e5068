/*
 * Read-only pair of a model's id and name, set by the constructor with no setters;
 * BrandSeriesAdapter shows the name.
 */
package com.zaldalix.modle;

/**
 * A model (configuration) of a series year: id and name.
 */
public class BrandSeriesInfo {
	private String brandSeriesId;
	private String brandSeriesName;

	public BrandSeriesInfo(String brandSeriesId, String brandSeriesName) {
		this.brandSeriesId = brandSeriesId;
		this.brandSeriesName = brandSeriesName;
	}

	public String getBrandSeriesId() {
		return brandSeriesId;
	}

	public String getBrandSeriesName() {
		return brandSeriesName;
	}
}
