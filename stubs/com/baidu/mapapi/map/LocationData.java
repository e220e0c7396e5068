package com.baidu.mapapi.map;

/** Stand-in for Baidu's "my location" data: a position in degrees. */
public class LocationData {
	public double latitude;
	public double longitude;
}
