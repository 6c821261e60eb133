package cn.cj.recipient;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The text sizes (sp) and styles of the message list's sender, date and preview.
 */
public final class MailCore {
	private final int senderSize = 16;
	private final int dateSize = 12;
	private final int previewSize = 14;

	public int getSenderSize() {
		return senderSize;
	}

	public int getDateSize() {
		return dateSize;
	}

	public int getPreviewSize() {
		return previewSize;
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

	public void applyTextSize(TextView view, int size) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void applyTextStyle(TextView view, int style) {
		view.setTypeface(view.getTypeface(), style);
	}
}
