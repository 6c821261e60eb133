package cn.evledex.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The panel under the month view that holds the day's schedules. Dragging it up expands it
 * (the month view then gives way to the week view); dragging it down, while its list is
 * scrolled to the top, collapses it again.
 */
public class ScrollSlidingUpPanelLayout extends LinearLayout {

	public interface PanelSlideListener {
		void onPanelExpanded();

		void onPanelCollapsed();
	}

	private final int mTouchSlop;
	private float mDownY;
	private boolean mExpanded;
	private boolean mScrollableViewAtTop = true;
	private PanelSlideListener mListener;

	public ScrollSlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public ScrollSlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mListener = listener;
	}

	public void setScrollableViewAtTop(boolean atTop) {
		mScrollableViewAtTop = atTop;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void expandPanel() {
		if (!mExpanded) {
			mExpanded = true;
			if (mListener != null) {
				mListener.onPanelExpanded();
			}
		}
	}

	public void collapsePanel() {
		if (mExpanded) {
			mExpanded = false;
			if (mListener != null) {
				mListener.onPanelCollapsed();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy < -mTouchSlop && !mExpanded) {
				expandPanel();
				return true;
			}
			if (dy > mTouchSlop && mExpanded && mScrollableViewAtTop) {
				collapsePanel();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
