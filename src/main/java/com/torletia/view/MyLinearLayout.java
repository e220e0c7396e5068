/*
 * A vertical layout that slides its content up or down by fy pixels to hide or reveal a top
 * section, driven by vertical drags that begin while its list shows its first item. setListView,
 * set_fy and setlv_new_height must be called first, because the move handling reads the list and
 * applies the new height to it. onInterceptTouchEvent takes mostly vertical moves away from
 * children, and onTouchEvent then starts the slide with smoothScrollTo_c, which computeScroll
 * plays out frame by frame.
 */
package com.torletia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

@SuppressLint("NewApi")
public class MyLinearLayout extends LinearLayout {

	public static final String TAG = "MyLinearLayout";

	float down_x;
	float down_y;
	float up_x;
	float up_y;

	/**
	 * Distance of each slide in pixels; scrolling to a positive value moves the content up.
	 */
	private int fy;

	/**
	 * True while the top section is shown, and it starts out shown.
	 */
	private boolean is_vp_visible = true;

	private boolean is_scroll_finished;

	/**
	 * Built by setlv_new_height and null until then; it is set on the list at each slide.
	 */
	private LayoutParams mLayoutParams;

	private Scroller mScroller;

	private ListView mListView;
	private int lv_new_height;

	public MyLinearLayout(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
	}

	public void setListView(ListView mListView) {
		this.mListView = mListView;
	}

	public void setlv_new_height(int lv_new_height) {

		this.lv_new_height = lv_new_height;
		try {
			mLayoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, lv_new_height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void set_fy(int fy) {
		this.fy = fy;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Log.i(TAG, "onInterceptTouchEvent");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			down_y = event.getY();
			down_x = event.getX();
			Log.i(TAG, "onInterceptTouchEvent ACTION_DOWN");
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Log.i(TAG, "onInterceptTouchEvent ACTION_MOVE");
			up_y = event.getY();
			up_x = event.getX();
			float offset_y = up_y - down_y;
			float offset_x = up_x - down_x;
			Log.i(TAG, "offset_y=" + offset_y);
			Log.i(TAG, "offset_x=" + offset_x);
			// For example, going down at y 300 and moving to y 250 with no horizontal change gives
			// offset_y -50, so the gesture counts as vertical.
			if (Math.abs(offset_y) > Math.abs(offset_x)) {
				Log.i(TAG, "Math.abs(offset_y) > Math.abs(offset_x))");
				// Children keep an upward drag once the section is hidden, and a downward drag
				// while the list is scrolled past its first item, so the list can scroll itself;
				// every other vertical drag is taken here.
				if ((!is_vp_visible && down_y > up_y)
						|| (down_y < up_y && mListView.getFirstVisiblePosition() != 0)) {
					Log.i(TAG, "is_up && down_y > up_y return false");
					return super.onInterceptTouchEvent(event);
				}
				return true;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i(TAG, "onTouchEvent");
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Log.i(TAG, "onTouchEvent ACTION_MOVE");
			up_y = event.getY();
			up_x = event.getX();
			Log.i(TAG, "up_y=" + up_y);
			Log.i(TAG, "down_y=" + down_y);
			// The 5 px margin ignores small jitter; a downward drag with the list at its top and
			// the section hidden brings the section back.
			if ((up_y - down_y) > 5) {
				Log.i(TAG, "up_y - down_y > 5)");
				if (mListView.getFirstVisiblePosition() == 0 &&
				// 并且vp不可视，则可以向下拖动
						!is_vp_visible) {
					Log.i(TAG, "down-------");
					// Passing -fy starts the scroller at fy and runs it back to 0.
					smoothScrollTo_c(0, -fy);
					is_vp_visible = true;
					try {
						mListView.setLayoutParams(mLayoutParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			}
			// An upward drag of more than 5 px with the list at its top and the section shown
			// hides the section.
			if ((down_y - up_y) > 5) {
				Log.i(TAG, "up_y - down_y < 50)");
				if (mListView.getFirstVisiblePosition() == 0 && is_vp_visible) {
					Log.i(TAG, "up-------");
					smoothScrollTo_c(0, fy);
					is_vp_visible = false;
					try {
						mListView.setLayoutParams(mLayoutParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public void smoothScrollTo_c(int fx, int fy) {
		Log.i(TAG, "smoothScrollTo_c");
		Log.i(TAG, "fy" + fy);
		Log.i(TAG, "mScroller.getCurrY()" + mScroller.getCurrY());

		// Each slide lasts 1500 ms: a positive value scrolls from 0 to fy, a negative one from -fy
		// back to 0, and 0 starts nothing.
		if (fy > 0) {
			mScroller.startScroll(0, 0, 0, fy, 1500);
		} else if (fy < 0) {
			mScroller.startScroll(0, -fy, 0, fy, 1500);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// 1.调用startScroll()方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo()/scrollBy()方法来完成实际的滚动
		if (mScroller.computeScrollOffset()) {
			Log.i(TAG, "computeScroll");
			Log.i(TAG, "mScroller.getCurrY()=" + mScroller.getCurrY());
			// scrollTo shifts every child, and the call below needs at least two children to
			// exist.
			scrollTo(0, mScroller.getCurrY());
			// 2.通过不断的重绘不断调用computeScroll()
			getChildAt(1).invalidate();
		}
		super.computeScroll();
	}

}
