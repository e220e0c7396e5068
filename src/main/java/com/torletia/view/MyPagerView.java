/*
 * Lays its children out as full-width pages in a row and moves between them by finger and by
 * animated snap. onInterceptTouchEvent decides when a horizontal drag belongs to the pager,
 * onTouchEvent moves the scroll and picks a page on release, and snapToPage starts a Scroller that
 * the scrollStep runnable advances frame by frame. currentPage changes as soon as a snap starts,
 * which fires CurrentPageListener at once, while ScrollComplete fires only after the snap settles.
 * Every scroll change moves the tab cursor in proportion to the scroll.
 */
package com.torletia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: the children sit side by side, each as wide as this view. A drag moves the
 * pages; on release they snap to the nearest page, or to the next one on a fling. A tab cursor
 * named by setNavViewRes follows the scroll.
 */
public class MyPagerView extends ViewGroup {

	/**
	 * Compared with a velocity computed over 1000 ms, so it is in pixels per second; it is not
	 * scaled by screen density.
	 */
	private static final int SNAP_VELOCITY = 600;

	/** Called once a scroll to a new page has settled. */
	public interface ScrollComplete {
		public void pageHasChanged(int currentPage);
	}

	/** Called as soon as the current page changes. */
	public interface CurrentPageListener {
		public void currentPage(int currentPage);
	}

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private int currentPage = 0;
	private boolean pageChanged = false;
	private boolean isBeingDragged = false;
	private float downX, downY, lastX;
	private View navLayout;
	private View cursor;
	private ScrollComplete scrollComplete;
	private CurrentPageListener currentPageListener;

	public MyPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Looks the tab strip and its cursor up in the same window. The cursor starts under the
	 * first tab and moves one tab width per page.
	 */
	public void setNavViewRes(int navLayoutId, int cursorId) {
		navLayout = getRootView().findViewById(navLayoutId);
		cursor = getRootView().findViewById(cursorId);
	}

	public void setOnScrollComplete(ScrollComplete scrollComplete) {
		this.scrollComplete = scrollComplete;
	}

	public void setCurrentPageListener(CurrentPageListener currentPageListener) {
		this.currentPageListener = currentPageListener;
	}

	public void setCurrectPage(int page) {
		snapToPage(page);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i*w to (i+1)*w; with w = 480, child 2 spans 960 to 1440.
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
		// After a size change the scroll is re-aligned to the current page, but not during a snap,
		// which is already running toward its target.
		if (changed && scroller.isFinished()) {
			scrollTo(currentPage * w, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (cursor != null && getWidth() > 0 && getChildCount() > 0) {
			int navWidth = navLayout != null ? navLayout.getWidth() : getWidth();
			// With scroll 480, width 480, nav width 300 and 3 pages the cursor moves 480/480*300/3
			// = 100 px, one tab width per page.
			cursor.setTranslationX((float) l / getWidth() * navWidth / getChildCount());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// A page still moving is caught by the finger.
			isBeingDragged = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// Taken only past the touch slop and when more horizontal than vertical; vertical
			// moves stay with the children.
			if (!isBeingDragged && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				isBeingDragged = true;
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is positive when the finger moves left; subtracting only the whole-pixel part
			// from lastX keeps the fraction, so slow drags still add up.
			int dx = (int) (lastX - ev.getX());
			lastX -= dx;
			int max = (getChildCount() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Positive velocity is a rightward fling and goes back a page; on page 0 it falls
			// through to the nearest-page rule.
			if (velocity > SNAP_VELOCITY && currentPage > 0) {
				snapToPage(currentPage - 1);
			} else if (velocity < -SNAP_VELOCITY) {
				snapToPage(currentPage + 1);
			} else if (getWidth() > 0) {
				// Nearest page by the half-width rule: width 480 and scroll 700 give (700+240)/480
				// = 1.
				snapToPage((getScrollX() + getWidth() / 2) / getWidth());
			}
			velocityTracker.recycle();
			velocityTracker = null;
			isBeingDragged = false;
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		if (page != currentPage) {
			currentPage = page;
			pageChanged = true;
			if (currentPageListener != null) {
				currentPageListener.currentPage(page);
			}
		}
		int dx = page * getWidth() - getScrollX();
		// The duration equals the distance in pixels capped at 500 ms, so a 300 px move takes 300
		// ms and a zero move ends at once.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 500));
		removeCallbacks(scrollStep);
		post(scrollStep);
	}

	/** One frame of the snap scroll; reports the new page once the scroll has settled. */
	private final Runnable scrollStep = new Runnable() {
		public void run() {
			// After abortAnimation this returns false, so an interrupted snap never reports;
			// pageChanged stays set and the next settled snap reports it.
			if (!scroller.computeScrollOffset()) {
				return;
			}
			scrollTo(scroller.getCurrX(), 0);
			if (!scroller.isFinished()) {
				postDelayed(this, 16);
			} else if (pageChanged) {
				pageChanged = false;
				if (scrollComplete != null) {
					scrollComplete.pageHasChanged(currentPage);
				}
			}
		}
	};
}
