/*
 * Read-only id and name fixed by the constructor; BrandTypeInfo extends it and SeriesAdapter shows
 * the name.
 */
package com.zaldalix.modle;

/**
 * A series of a brand: id and name.
 */
public class SeriesTypeInfo {
	private String series_id;
	private String series_name;

	public SeriesTypeInfo(String series_id, String series_name) {
		this.series_id = series_id;
		this.series_name = series_name;
	}

	public String getSeries_id() {
		return series_id;
	}

	public String getSeries_name() {
		return series_name;
	}
}
