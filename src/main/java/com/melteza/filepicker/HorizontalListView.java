/*
 * Adapter view that lays items left to right in one row and scrolls them by touch and fling. Each
 * layout turns the move from currentX to pendingScrollX into a pixel shift dx. It removes children
 * that the shift carries fully out of view and puts them in a recycle queue. It then adds adapter
 * views at either edge until the width is covered and lays the children out from displayOffset.
 * While the Scroller is still running a fling, another layout pass is posted. A data change sets
 * dataChanged, and the next layout rebuilds the list at the same scroll position.
 */
package com.melteza.filepicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 水平列表: lays the adapter's views side by side and scrolls them with the finger. The children
 * are the visible items; leftViewIndex is the position just before the first of them.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	/**
	 * The children cover adapter positions leftViewIndex+1 through rightViewIndex-1;
	 * rightViewIndex is the next position to add on the right.
	 */
	int leftViewIndex = -1;
	private int rightViewIndex = 0;
	/** The scroll position laid out last, and the one the next layout moves to. */
	private int currentX;
	int pendingScrollX;
	/**
	 * Stays at MAX_VALUE until the last item has been added. It then becomes the scroll at which
	 * that item's right edge meets this view's right edge.
	 */
	private int maxX = Integer.MAX_VALUE;
	/** How far the first child starts left of this view. */
	private int displayOffset = 0;
	private boolean dataChanged = false;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * Views removed from layout, passed back to getView for reuse; poll gives null when the queue
	 * is empty.
	 */
	private final LinkedList<View> recycled = new LinkedList<View>();
	private final DataSetObserver dataObserver = new ListDataObserver(this);
	OnItemClickListener onItemClickListener;
	OnItemLongClickListener onItemLongClickListener;
	OnItemSelectedListener onItemSelectedListener;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new ListGestureListener(this));
	}

	static void markDataChanged(HorizontalListView listView) {
		listView.dataChanged = true;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		if (adapter != null) {
			// Without this the old adapter would keep marking this view dirty.
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = listAdapter;
		adapter.registerDataSetObserver(dataObserver);
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Back to the start, with no views laid out. */
	final synchronized void reset() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		pendingScrollX = 0;
		maxX = Integer.MAX_VALUE;
		scroller.forceFinished(true);
		// Children removed here skip the recycle queue, so getView creates new views for them.
		removeAllViewsInLayout();
		requestLayout();
	}

	final boolean handleDown() {
		// A touch down stops a running fling, so the row stays under the finger.
		scroller.forceFinished(true);
		return true;
	}

	final boolean handleFling(float velocityX) {
		synchronized (this) {
			// The velocity is negated: a finger moving right (positive) scrolls toward 0. The
			// fling is bounded to 0..maxX.
			scroller.fling(pendingScrollX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The non-short-circuit | sends every event to both the children and the gesture detector.
		return super.dispatchTouchEvent(event) | gestureDetector.onTouchEvent(event);
	}

	private void addChild(View child, int index) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		// AT_MOST caps each child's measured width at this view's width.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// reset zeroes currentX, so dx becomes -x. fillList then adds items from position 0
			// until their edges pass x plus the width, and they are laid out starting at -x.
			int x = currentX;
			reset();
			pendingScrollX = x;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			pendingScrollX = scroller.getCurrX();
		}
		// Clamp, e.g. with maxX 300 a fling reaching 420 stops at 300.
		if (pendingScrollX <= 0) {
			pendingScrollX = 0;
			scroller.forceFinished(true);
		}
		if (pendingScrollX >= maxX) {
			pendingScrollX = maxX;
			scroller.forceFinished(true);
		}
		// For example, currentX 100 and pending 140 give dx -40, so the children move 40 px left.
		int dx = currentX - pendingScrollX;
		// Hidden views are removed first so that fillList can reuse them. Positions are set last,
		// from the final set of children.
		removeHiddenViews(dx);
		fillList(dx);
		positionViews(dx);
		currentX = pendingScrollX;
		if (!scroller.isFinished()) {
			post(new ListLayoutRunnable(this));
		}
	}

	private void fillList(int dx) {
		View last = getChildAt(getChildCount() - 1);
		int edge = last == null ? 0 : last.getRight();
		// Edges are still the pre-shift positions, so dx is added before comparing with the width.
		// For example, with currentX 0, a last edge of 900 and a width of 480, maxX becomes 420.
		while (edge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, recycled.poll(), this);
			addChild(child, -1);
			edge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				maxX = Math.max(0, currentX + edge - getWidth());
			}
			rightViewIndex++;
		}
		View first = getChildAt(0);
		edge = first == null ? 0 : first.getLeft();
		while (edge + dx > 0 && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, recycled.poll(), this);
			addChild(child, 0);
			edge -= child.getMeasuredWidth();
			leftViewIndex--;
			// Each view added on the left moves the start of the row left by that view's width.
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeHiddenViews(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			// For example, dropping a first child 100 wide at offset -120 leaves the next child
			// first, at -20.
			displayOffset += child.getMeasuredWidth();
			recycled.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycled.offer(child);
			removeViewInLayout(child);
			// The position steps back so the item is added again when it scrolls into view.
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionViews(int dx) {
		if (getChildCount() > 0) {
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}
}
