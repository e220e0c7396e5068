package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for Baidu's point of interest: a name, an address and a place. */
public class MKPoiInfo {
	public String name;
	public String address;
	public GeoPoint pt;
}
