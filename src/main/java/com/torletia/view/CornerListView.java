/*
 * Clips all its drawing, children included, to a rounded rectangle the size of the view, rebuilt
 * on every draw.
 */
package com.torletia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 圆角ListView: a ListView drawn inside a rounded rectangle, so its background, first and last
 * rows and their pressed highlight all get rounded corners.
 */
public class CornerListView extends ListView {

	private final float radius;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp in pixels, e.g. 16 px at density 2.
		radius = 8 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void draw(Canvas canvas) {
		// Offset by the scroll, since the canvas here is in scrolled content coordinates, so the
		// clip stays on the visible area.
		rect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		int count = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		// Restoring drops the clip so it does not reach whatever is drawn after this view.
		canvas.restoreToCount(count);
	}
}
