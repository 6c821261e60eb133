/*
 * Wraps the platform number picker so that value-change and scroll listeners receive this subclass
 * rather than the platform type. It also keeps its own reference to the formatter, so labels can
 * be formatted again later. setFormatter records the formatter and then passes it on. notifyValues
 * applies that stored formatter again and invalidates the view. A shared two-digit formatter pads
 * single digits, so 7 shows as "07".
 */
package cn.evledex.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * The platform number picker whose listeners get this class, and which can redraw its labels
 * when what its formatter shows has changed (notifyValues).
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;

		void onScrollStateChange(NumberPicker view, int scrollState);
	}

	/**
	 * Locale.US keeps ASCII digits whatever the device locale: 5 gives "05", 12 stays "12", and
	 * three or more digits print in full.
	 */
	private static final Formatter TWO_DIGITS = new Formatter() {
		@Override
		public String format(int value) {
			return String.format(Locale.US, "%02d", value);
		}
	};

	/**
	 * Holds the last formatter passed to setFormatter, because notifyValues must apply it again;
	 * it is null until setFormatter is called.
	 */
	private Formatter mFormatter;

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static Formatter twoDigitFormatter() {
		return TWO_DIGITS;
	}

	@Override
	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		super.setFormatter(formatter);
	}

	/** Formats every label again. */
	public void notifyValues() {
		// Clearing to null first makes the next call a change of formatter rather than a repeat of
		// the current one.
		super.setFormatter(null);
		super.setFormatter(mFormatter);
		invalidate();
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		// A null listener clears the platform listener; otherwise the adapter forwards each change
		// with this picker in place of the platform one.
		super.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	public void setOnScrollListener(final OnScrollListener listener) {
		// Same wrapping as the value listener: null clears it, and anything else is forwarded with
		// this picker as the view.
		super.setOnScrollListener(listener == null ? null : new android.widget.NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(android.widget.NumberPicker view, int scrollState) {
				listener.onScrollStateChange(NumberPicker.this, scrollState);
			}
		});
	}
}
