package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for Baidu's map controller: it moves the MapView's centre and zoom. */
public class MapController {
	private final MapView mapView;
	private boolean clickEnabled = true;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
	}

	public float setZoom(float zoom) {
		mapView.zoom = zoom;
		mapView.requestLayout();
		return zoom;
	}

	public void enableClick(boolean enable) {
		clickEnabled = enable;
	}
}
