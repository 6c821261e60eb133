package cn.evledex.calendar.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Screen helpers of the calendar: the calendar typeface, dp to pixels and label colours.
 */
public class DisplayUtil {

	private static Typeface sTypeface;

	/** The light sans-serif face the calendar's texts use. */
	public static Typeface getTypeface(Context context) {
		if (sTypeface == null) {
			sTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
		}
		return sTypeface;
	}

	/**
	 * Gives every TextView under root the calendar typeface, keeping each one's bold or italic
	 * style.
	 */
	public static void applyTheme(Context context, ViewGroup root) {
		Typeface face = getTypeface(context);
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof ViewGroup) {
				applyTheme(context, (ViewGroup) child);
			} else if (child instanceof TextView) {
				TextView tv = (TextView) child;
				Typeface old = tv.getTypeface();
				tv.setTypeface(face, old == null ? Typeface.NORMAL : old.getStyle());
			}
		}
	}

	public static int dipToPx(Context context, float dip) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * A label colour, "#rrggbb", "#aarrggbb" or the same without '#'. Text that is no colour
	 * throws IllegalArgumentException.
	 */
	public static int parseColor(Context context, String color) {
		if (color == null) {
			throw new IllegalArgumentException("no color");
		}
		String c = color.trim();
		return Color.parseColor(c.startsWith("#") ? c : "#" + c);
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
