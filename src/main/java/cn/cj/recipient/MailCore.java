/*
 * Every getter returns a fixed value: sender 16 sp bold, date 12 sp normal, preview 14 sp normal.
 * Callers pass these to applyTextSize and applyTextStyle on their TextViews, and no setting
 * changes them.
 */
package cn.cj.recipient;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The text sizes (sp) and styles of the message list's sender, date and preview.
 */
public final class MailCore {

	public int getSenderSize() {
		return 16;
	}

	public int getDateSize() {
		return 12;
	}

	public int getPreviewSize() {
		return 14;
	}

	public int getSenderStyle() {
		return Typeface.BOLD;
	}

	public int getDateStyle() {
		return Typeface.NORMAL;
	}

	public int getPreviewStyle() {
		return Typeface.NORMAL;
	}

	/**
	 * The size is read as scaled pixels, so 16 follows the user's font scale as well as the screen
	 * density.
	 */
	public void applyTextSize(TextView view, int size) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/**
	 * Keeps the view's current typeface family and changes only its style, e.g. BOLD for the
	 * sender.
	 */
	public void applyTextStyle(TextView view, int style) {
		view.setTypeface(view.getTypeface(), style);
	}
}
