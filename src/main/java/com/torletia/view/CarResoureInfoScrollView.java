/*
 * A vertical scroll view that reports its scroll offsets to an optional listener. It declines to
 * intercept a gesture that has moved further horizontally than vertically since the finger went
 * down, so that horizontally scrolling children keep those events.
 */
package com.torletia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.zaldalix.base.OnScrollListener;

public class CarResoureInfoScrollView extends ScrollView {

	public static final String TAG="MyScrollView";

	private float moveX;
	private float moveY;
	/**
	 * Recorded on ACTION_DOWN in this view's coordinates and compared with every later move of the
	 * gesture.
	 */
	private float downX;
	private float downY;
	private int viewLeft=0;
	private int viewTop=0;
	private int viewRight=0;
	private int viewButtom=0;

	private OnScrollListener mOnScrollListener;


	public CarResoureInfoScrollView(Context context) {
		super(context);
	}

	public CarResoureInfoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarResoureInfoScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	public void setViewLeft(int viewLeft) {
		this.viewLeft = viewLeft;
	}

	public void setViewTop(int viewTop) {
		this.viewTop = viewTop;
	}

	public void setViewRight(int viewRight) {
		this.viewRight = viewRight;
	}

	public void setViewButtom(int viewButtom) {
		this.viewButtom = viewButtom;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//横向滑动时不拦截事件
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			downX=ev.getX();
			downY=ev.getY();
		}
		else if(ev.getAction()==MotionEvent.ACTION_MOVE){

			moveX=ev.getX();
			moveY=ev.getY();
			// For example, going down at (100, 200) and moving to (160, 220) gives dx 60 against
			// dy 20, so it returns false and the child keeps the gesture; ties go to ScrollView's
			// own decision.
			if((Math.abs(moveX - downX)) > (Math.abs(moveY - downY)))
				return false;
			else
				return super.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener is optional and receives the scroll offsets read after ScrollView has
		// handled the change.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollListener(
					getScrollX(), getScrollY());

		}

	}

	public void setOnScrollListener(OnScrollListener mOnScrollListener) {
		this.mOnScrollListener = mOnScrollListener;
	}


}
