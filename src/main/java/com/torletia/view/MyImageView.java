/*
 * An image view that, when built with coordinates, draws a red dot of radius 10 at that point over
 * its image. The XML constructors leave both coordinates at 0, so the dot sits at the top-left
 * corner.
 */
package com.torletia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	public static final String TAG = "MyImageView";

	private double putCovert_X;
	private double putCovert_Y;

	public MyImageView(Context context, double putCovert_X, double putCovert_Y) {
		super(context);
		this.putCovert_X = putCovert_X;
		this.putCovert_Y = putCovert_Y;
		invalidate();
		// Turns drawing on explicitly, so onDraw runs for this view.
		setWillNotDraw(false);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.i(TAG, "onDraw");
		canvas.save();
		// Anti-aliasing smooths the edge of the dot; the paint is built again on every draw.
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaint.setColor(Color.RED);
		canvas.drawCircle((float) putCovert_X, (float) putCovert_Y, 10, mPaint);
	}

}
