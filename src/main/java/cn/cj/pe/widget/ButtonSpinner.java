package cn.cj.pe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

/**
 * A spinner that acts as a button. A tap goes to the click listener instead of opening the
 * dropdown.
 */
public class ButtonSpinner extends Spinner {

	protected View.OnClickListener mOnClickListener;

	public ButtonSpinner(Context context) {
		super(context);
	}

	public ButtonSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Propagate the click action to the callback specified in
	 * {@link #setOnClickListener(View.OnClickListener)}
	 */
	@Override
	public boolean performClick() {
		// The superclass is never called, so no dropdown opens. Without a listener, the tap is
		// reported as unhandled.
		boolean handled = false;
		if (null != mOnClickListener) {
			handled = true;
			mOnClickListener.onClick(this);
		}
		return handled;
	}

	/**
	 * Register a callback to be invoked when ButtonSpinner is tapped.
	 */
	@Override
	public void setOnClickListener(final View.OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

}
