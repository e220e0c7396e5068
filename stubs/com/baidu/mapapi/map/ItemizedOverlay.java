package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for Baidu's overlay of marked items: the subclass supplies the items. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	protected final Drawable defaultMarker;
	protected final MapView mapView;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}
}
