/*
 * Adds nothing to SeriesTypeInfo; its constructor passes id and name straight up.
 */
package com.zaldalix.modle;

/**
 * The chosen series of the publish screens: the same id and name as SeriesTypeInfo.
 */
public class BrandTypeInfo extends SeriesTypeInfo {

	public BrandTypeInfo(String series_id, String series_name) {
		super(series_id, series_name);
	}
}
