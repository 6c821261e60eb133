/*
 * While touchable is false, consumes every touch whose raw screen point lies outside targetView's
 * visible area, so only touches inside targetView still reach the children; with touchable true,
 * events pass through unchanged.
 */
package cn.cj.pe.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

public class AttachmentTabHost extends TabHost {

	private boolean touchable = true;
	private View targetView;

	public AttachmentTabHost(Context context) {
		super(context);
	}

	public AttachmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// targetView must be set before touchable becomes false, since it is dereferenced here.
		if (!this.touchable) {
			Rect rect = new Rect();
			this.targetView.getGlobalVisibleRect(rect);
			if (!rect.contains((int) event.getRawX(),
					(int) event.getRawY()))
				return true;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * @param targetView
	 *            the targetView to set
	 */
	public void setTargetView(View targetView) {
		this.targetView = targetView;
	}

	/**
	 * @param touchable
	 *            the touchable to set
	 */
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}
	
}
