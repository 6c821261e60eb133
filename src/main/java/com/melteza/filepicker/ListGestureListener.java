/*
 * Turns gestures on a HorizontalListView into list actions. Down and fling events go to the view's
 * own handlers, and scroll distance is added to pendingScrollX before a relayout is requested.
 * Taps and long presses are hit-tested against the visible children in screen coordinates. The
 * position reported to listeners is the child index plus leftViewIndex plus one.
 */
package com.melteza.filepicker;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorizontalListView listView;

	ListGestureListener(HorizontalListView listView) {
		this.listView = listView;
	}

	/**
	 * Both the child's bounds and the touch point are in raw screen coordinates, so the check
	 * holds whatever the view's own offset is.
	 */
	private static boolean isTouchInside(MotionEvent event, View view) {
		Rect rect = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int right = view.getWidth() + left;
		int top = location[1];
		int bottom = top + view.getHeight();
		rect.set(left, top, right, bottom);
		return rect.contains((int) event.getRawX(), (int) event.getRawY());
	}

	public final boolean onDown(MotionEvent e) {
		return this.listView.handleDown();
	}

	public final boolean onFling(MotionEvent e1,MotionEvent e2, float velocityX, float velocityY) {
		return this.listView.handleFling(velocityX);
	}

	public final void onLongPress(MotionEvent event) {
		int childCount = this.listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.listView.getChildAt(i);
			if (isTouchInside(event, child)) {
				if (this.listView.onItemLongClickListener != null) {
					// Example: with leftViewIndex -1, the third visible child (i = 2) gives
					// adapter position 2.
					int position = i + 1 + this.listView.leftViewIndex;
					long itemId = this.listView.adapter.getItemId(position);
					this.listView.onItemLongClickListener.onItemLongClick(this.listView, child, position, itemId);
				}
				break;
			}
		}
	}

	public final boolean onScroll(MotionEvent e1,MotionEvent e2, float distanceX, float distanceY) {
		synchronized(this.listView) {
			// The distance is added while holding the view's lock, so several scroll events before
			// the next layout add up.
			this.listView.pendingScrollX += (int)distanceX;
		}
		this.listView.requestLayout();
		return true;
	}

	/**
	 * Only the first child that contains the tap is reported. The method returns true even when no
	 * child matched, so the tap is consumed.
	 */
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		for (int i = 0; i < this.listView.getChildCount(); i++) {
			View view = this.listView.getChildAt(i);
			if (isTouchInside(e, view)) {
				if (this.listView.onItemClickListener != null) {
					this.listView.onItemClickListener.onItemClick(this.listView, view, i + 1 + this.listView.leftViewIndex, this.listView.adapter.getItemId(i + 1 + this.listView.leftViewIndex));
				}
				if (this.listView.onItemSelectedListener != null) {
					this.listView.onItemSelectedListener.onItemSelected(this.listView, view, i + 1 + this.listView.leftViewIndex, this.listView.adapter.getItemId(i + 1 + this.listView.leftViewIndex));
				}
				break;
			}
		}
		return true;
	}
}
