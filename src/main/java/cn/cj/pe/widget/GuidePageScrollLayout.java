/*
 * Horizontal pager that lays its children side by side, one view width per page. onMeasure scrolls
 * to currentScreen, drags scroll the content directly, and on release snapToScreen starts a
 * Scroller animation that computeScroll advances on each redraw. currentScreen changes only in
 * snapToScreen. A fast leftward swipe on the last page opens the home screen and finishes the
 * host, which must be an Activity.
 */
package cn.cj.pe.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import unnamed.ActivityUtil;
import unnamed.DisplayUtil;
import unnamed.OnViewChangeListener;

public class GuidePageScrollLayout extends ViewGroup {

	private int defaultScreen = 0;

	private Context context;

	private Scroller scroller;

	private int currentScreen;

	private float lastMotionX;

	private VelocityTracker velocityTracker;

	private OnViewChangeListener onViewChangeListener;

	/**
	 * Keeps the exit to the home screen from running more than once while move events keep
	 * arriving.
	 */
	private boolean exitTriggered = false;

	public GuidePageScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public GuidePageScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GuidePageScrollLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		currentScreen = defaultScreen;
		scroller = new Scroller(context);
	}

	/**
	 * offsetX is finger travel from lastMotionX, positive when dragging left. It blocks moves
	 * before page 0, and blocks positive moves once scrollX reaches (count - 1) * width, for
	 * example 2160 for three 1080 px pages.
	 */
	private boolean canScrollInDirection(int offsetX) {
		if (getScrollX() <= 0 && offsetX < 0)
			return false;
		if (getScrollX() < (getChildCount() - 1) * getWidth() || offsetX <= 0)
			return true;
		return false;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed only when bounds changed; each visible child starts where the
		// previous one ended, and GONE children take no space.
		if (changed) {
			int childLeft = 0;
			int childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth,
							childView.getMeasuredHeight());
					childLeft = childLeft + childWidth;
				}
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Re-aligns to the current page on every measure, so a width change keeps that page in
		// view.
		scrollTo(currentScreen * width, 0);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
			}

			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			lastMotionX = x;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int xVelocity = 0;
			if (velocityTracker != null) {
				velocityTracker.addMovement(ev);
				velocityTracker.computeCurrentVelocity(1000);
				xVelocity = (int) velocityTracker.getXVelocity();
			}

			// Fast swipe past the last page leaves the guide
			if ((xVelocity < -600) && (currentScreen + 1 >= getChildCount())) {
				// Runs for every qualifying move event, while the exit below runs only once.
				DisplayUtil.reportEvent("5.80");

				if (!exitTriggered) {
					exitTriggered = true;
					ActivityUtil.openHome((Activity) context);
					((Activity) context).finish();
				}
			}

			int deltaX = (int) (lastMotionX - x);
			if (canScrollInDirection(deltaX)) {
				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
				}
				lastMotionX = x;
				scrollBy(deltaX, 0);
			}

			break;
		}
		case MotionEvent.ACTION_UP: {
			int velocityX = 0;
			if (velocityTracker != null) {
				velocityTracker.addMovement(ev);
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
			}

			// Threshold is 600 px per second: a faster rightward fling goes back a page, a faster
			// leftward one goes forward, anything slower snaps to the nearest page.
			if ((velocityX > 600) && (currentScreen > 0)) {
				snapToScreen(currentScreen - 1);
			} else if ((velocityX < -600)
					&& (currentScreen < getChildCount() - 1)) {
				snapToScreen(currentScreen + 1);
			} else {
				snapToDestination();
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		}
		return true;
	}

	public void setOnViewChangeListener(OnViewChangeListener onViewChangeListener) {
		this.onViewChangeListener = onViewChangeListener;
	}

	public void snapToDestination() {
		int screenWidth = getWidth();
		int scrollX = getScrollX();
		// Rounds to the nearest page: with width 1080, scrollX 600 gives (600 + 540) / 1080 = 1,
		// and scrollX 500 gives 0.
		int whichScreen = (scrollX + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);
	}

	public void snapToScreen(int whichScreen) {
		// Clamped to 0..count-1; when already aligned nothing animates and the listener is not
		// called.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		if (getScrollX() != whichScreen * getWidth()) {

			int delta = whichScreen * getWidth() - getScrollX();
			// Duration is twice the distance in ms, for example 2160 ms for a 1080 px move.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			currentScreen = whichScreen;
			invalidate();

			if (onViewChangeListener != null) {
				onViewChangeListener.onViewChange(currentScreen);
			}
		}

	}

}
