/*
 * Read-only record fixed by its constructor; car_count, lat and lng stay strings, so callers parse
 * them before using them as numbers.
 */
package com.zaldalix.modle;

/**
 * A broker on the map: user id, number of cars and position, all as text.
 */
public class MapInfo {
	private String user_id;
	private String car_count;
	private String lat;
	private String lng;

	public MapInfo(String user_id, String car_count, String lat, String lng) {
		this.user_id = user_id;
		this.car_count = car_count;
		this.lat = lat;
		this.lng = lng;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getCar_count() {
		return car_count;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
