package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for Baidu's MapView (a map renderer that can't be had here): a plain ViewGroup that
 * holds its overlays and places each child view at its GeoPoint, relative to the centre, with a
 * flat projection whose scale doubles with each zoom level. It draws no map.
 */
public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
		refresh();
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = (r - l) / 2, y = (b - t) / 2;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LayoutParams && ((LayoutParams) lp).point != null) {
				GeoPoint p = ((LayoutParams) lp).point;
				x += (int) ((p.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * pixelsPerDegree);
				y -= (int) ((p.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * pixelsPerDegree);
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// the child stands centred above its point
			child.layout(x - w / 2, y - h, x - w / 2 + w, y);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0);
	}

	/** Places a child at a GeoPoint; alignment is kept as given. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
