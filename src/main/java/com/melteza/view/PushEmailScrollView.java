/*
 * ScrollView that holds back from intercepting touches so nested scrollable children and mostly
 * horizontal gestures reach the children. On a move it first asks canChildScroll whether a
 * descendant under the finger can scroll vertically, then compares summed horizontal and vertical
 * travel since the down event; multi-touch events are not intercepted.
 */
package com.melteza.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PushEmailScrollView extends ScrollView {

	private boolean isDragging = false;
	private float totalDeltaX;
	private float totalDeltaY;
	private float startY;
	private float lastY;
	private float lastX;
	protected int activePointerId = MotionEvent.INVALID_POINTER_ID;

	public PushEmailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Walks children from last to first and converts x and y into each child's coordinates by
	 * adding the parent's scroll and subtracting the child's left and top. The top call passes
	 * isVertical false so this view itself is skipped. deltaX carries the vertical finger delta: a
	 * finger moving down by 30 checks canScrollVertically with -30.
	 */
	private boolean canChildScroll(View view, boolean isVertical, int deltaX, int x, int y) {
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			final int scrollX = view.getScrollX();
			final int scrollY = view.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canChildScroll(child, true, deltaX, x + scrollX - child.getLeft(), y
								+ scrollY - child.getTop())) {
					return true;
				}
			}
		}

		return isVertical && ViewCompat.canScrollVertically(view, -deltaX);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int pointerIndex;
		int activePointerId = this.activePointerId;
		// Pointer 0 is used when no pointer id is stored or the stored one is absent from this
		// event.
		if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
			pointerIndex = event.findPointerIndex(activePointerId);
			if (pointerIndex == -1) {
				pointerIndex = 0;
			}
		} else {
			pointerIndex = 0;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.totalDeltaX = 0;
			this.totalDeltaY = 0;
			this.startY = MotionEventCompat.getY(event, pointerIndex);
			this.lastX = event.getX(pointerIndex);
			this.lastY = event.getY(pointerIndex);
			this.isDragging = false;
			break;

		case MotionEvent.ACTION_UP:
			this.isDragging = false;
			break;

		case MotionEvent.ACTION_MOVE:
			final float x = event.getX(pointerIndex);
			final float y = event.getY(pointerIndex);

			// startY 暂存本次移动的距离
			startY = MotionEventCompat.getY(event, pointerIndex) - startY;
			if (canChildScroll(this, false, (int) startY,
					(int) MotionEventCompat.getX(event, pointerIndex),
					(int) MotionEventCompat.getY(event, pointerIndex))) {
				startY = MotionEventCompat.getY(event, pointerIndex);
				return false;
			}
			// Both branches reset startY to the current y so the next move measures its delta from
			// this event.
			startY = MotionEventCompat.getY(event, pointerIndex);

			final float xDiff = Math.abs(x - lastX);
			final float yDiff = Math.abs(y - lastY);

			totalDeltaX += xDiff;
			totalDeltaY += yDiff;

			lastX = x;
			lastY = y;

			// Travel adds up from the down event: moves of (4,1) then (3,1) give 7 against 2, past
			// the 5 threshold, so the gesture is left to the children.
			if (totalDeltaX > totalDeltaY && totalDeltaX > 5.0F) {
				this.isDragging = true;
				return false;
			}
			this.isDragging = false;
			break;
		}

		// 多点触摸时不拦截
		if (event.getPointerCount() <= 1) {
			// If the superclass throws, the fallback intercepts unless a horizontal drag was
			// detected.
			try {
				return super.onInterceptTouchEvent(event) && !this.isDragging;
			} catch (Exception e) {
				return !this.isDragging;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
