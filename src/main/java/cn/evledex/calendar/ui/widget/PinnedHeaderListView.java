/*
 * Draws a caller-supplied header view over the top rows of the list. configureHeaderView sets the
 * header's text and visibility. layoutHeader sizes it to the list's full width at its natural
 * height, pinned to the top edge. onLayout repeats that sizing after each list layout, and
 * dispatchDraw paints the header after the rows so it sits above them.
 */
package cn.evledex.calendar.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that keeps the header of the section at its top drawn above the rows.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * This list does not add it as a child; the list itself measures, lays out and draws it.
	 */
	private View mHeaderView;
	private boolean mHeaderVisible;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	/**
	 * Shows the section's title in the pinned header, or hides it for null.
	 */
	public void configureHeaderView(String section) {
		if (mHeaderView == null) {
			return;
		}
		// A null section hides the header. Text is set only when the view is a TextView; other
		// views keep their content.
		mHeaderVisible = section != null;
		if (mHeaderVisible && mHeaderView instanceof TextView) {
			((TextView) mHeaderView).setText(section);
		}
		layoutHeader();
		invalidate();
	}

	private void layoutHeader() {
		// Skipped while the list has no width yet (before its first layout); onLayout sizes the
		// header later.
		if (mHeaderView != null && getWidth() > 0) {
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderView.layout(0, 0, getWidth(), mHeaderView.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutHeader();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible && mHeaderView != null) {
			// Drawn after the rows, so it covers whatever row is at the top.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
