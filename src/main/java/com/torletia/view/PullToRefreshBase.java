/*
 * Hosts a header and a scrollable child in a vertical LinearLayout and turns a downward pull at
 * the child's top into a refresh request. The touch methods move through three states:
 * PULL_TO_REFRESH while the pull is shorter than the header, RELEASE_TO_REFRESH beyond it, and
 * REFRESHING from a release past it until onRefreshComplete. Scrolling this layout to a negative Y
 * reveals the header; smoothScrollTo animates that through a Scroller stepped by a posted
 * runnable. Subclasses supply the child and say when it is at its top.
 */
package com.torletia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.torletia.ui.R;

/**
 * A LoadingLayout header above a scrollable view. Pulling down past the header height while the
 * view is at its top starts a refresh; onRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;

	/**
	 * The scroll is the pull distance divided by this, so the header moves at half the finger's
	 * speed.
	 */
	static final float FRICTION = 2.0f;
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;

	public static interface OnRefreshListener {
		public void onRefresh(View refreshView, int scrollDirection);
	}

	private final LoadingLayout header;
	private final int headerHeight;
	private final T refreshableView;
	private final Scroller scroller;
	private final int touchSlop;
	private int state = PULL_TO_REFRESH;
	private boolean isBeingDragged = false;
	private float downX, downY, initialY;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH,
				context.getString(R.string.pull_to_refresh_release_label),
				context.getString(R.string.pull_to_refresh_pull_label),
				context.getString(R.string.pull_to_refresh_refreshing_label));
		header.reset();
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Measured unconstrained before any layout pass so its natural height is known in the
		// constructor.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// The header sits above the top edge; a negative scroll brings it into view.
		setPadding(0, -headerHeight, 0, 0);
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the child all the height left over in this layout.
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a downward pull is a refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** Ends a running refresh; does nothing when none is running. */
	public void onRefreshComplete() {
		if (state == REFRESHING) {
			state = PULL_TO_REFRESH;
			header.reset();
			smoothScrollTo(0);
		}
	}

	public void setUpdateKeyData(String dateFormat, String key) {
		header.setUpdateKeyData(dateFormat, key);
	}

	public void refreshUpdateTime() {
		header.refreshUpdateTime();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			// A drag starts only when not refreshing, the move is downward past the slop and
			// steeper than it is wide, and the child is at its top.
			if (!isBeingDragged && state != REFRESHING && dy > touchSlop
					&& dy > Math.abs(event.getX() - downX) && isReadyForPull()) {
				isBeingDragged = true;
				initialY = event.getY();
				scroller.abortAnimation();
				// Stops the parents from intercepting the rest of this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. an empty list.
			if (state == REFRESHING || !isReadyForPull()) {
				return false;
			}
			isBeingDragged = true;
			initialY = event.getY();
			scroller.abortAnimation();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged) {
				return false;
			}
			// A finger 150 px below initialY gives min(-150, 0)/2 = -75, showing 75 px of header;
			// moving above initialY gives 0.
			int scroll = Math.round(Math.min(initialY - event.getY(), 0) / FRICTION);
			scrollTo(0, scroll);
			// With a 60 px header, a 75 px reveal switches to RELEASE_TO_REFRESH, and dropping
			// back to 60 or less switches back.
			if (state == PULL_TO_REFRESH && -scroll > headerHeight) {
				state = RELEASE_TO_REFRESH;
				header.releaseToRefresh();
			} else if (state == RELEASE_TO_REFRESH && -scroll <= headerHeight) {
				state = PULL_TO_REFRESH;
				header.pullToRefresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!isBeingDragged) {
				return false;
			}
			isBeingDragged = false;
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				header.refreshing();
				// Scrolls to exactly the header height so the header stays in view while
				// refreshing.
				smoothScrollTo(-headerHeight);
				if (onRefreshListener != null) {
					// The listener is called with state already REFRESHING; until
					// onRefreshComplete, new pulls are refused.
					onRefreshListener.onRefresh(this, MODE_PULL_DOWN_TO_REFRESH);
				}
			} else {
				smoothScrollTo(0);
			}
			return true;
		}
		return false;
	}

	private void smoothScrollTo(int y) {
		// Always 300 ms, whatever the distance.
		scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
		removeCallbacks(scrollStep);
		post(scrollStep);
	}

	private final Runnable scrollStep = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(0, scroller.getCurrY());
				if (!scroller.isFinished()) {
					postDelayed(this, 16);
				}
			}
		}
	};
}
