package com.baidu.mapapi.map;

/** Stand-in for Baidu's "my location" overlay: it keeps the position it shows. */
public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private LocationData data;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Only stored; Baidu's overlay draws this position.
	 */
	public void setData(LocationData data) {
		this.data = data;
	}

	public boolean enableCompass() {
		compass = true;
		return true;
	}
}
