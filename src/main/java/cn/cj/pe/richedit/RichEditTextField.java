/*
 * Extends EditText so that each selection change, after the base class handles it, is reported as
 * a start and end pair to one optional RangeListener. Only one listener is held: registering
 * another replaces it, and registering null stops the reports.
 */
package cn.cj.pe.richedit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class RichEditTextField extends EditText {
	private RangeListener selectionListener;

	/*
	 * Not supported: this view must be created with attributes, so using this
	 * constructor throws an exception.
	 */
	public RichEditTextField(Context context) {
		super(context);
		throw new RuntimeException("This constructor isn't supported. Surely you have SOME attributes?");
	}

	public RichEditTextField(Context context, AttributeSet attrs) {
		// Delegates to the three-argument constructor with -1 as the default style attribute.
		this(context, attrs, -1);
	}

	public RichEditTextField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// With no listener registered, selection changes are simply not reported.
		if (selectionListener != null) {
			selectionListener.onRangeChanged(selStart, selEnd);
		}
	}

	public void setOnSelectionChangedListener(RangeListener listener) {
		this.selectionListener = listener;
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
	}
}
