/*
 * Shows a dialog of three number pickers for a lunar year, month and day. The constructor converts
 * the given solar date to lunar through Lunar, builds the pickers with Chinese month and day
 * labels, and lays them out side by side in equal widths. The OK button routes to onClick, which
 * reads the three picker values and hands them to the listener; Cancel has no handler and only
 * closes the dialog.
 */
package cn.evledex.calendar.lunar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.evledex.calendar.utils.Lunar;

import java.util.Calendar;

/**
 * Picks a lunar date: year, month (正 to 腊) and day (初一 to 三十). It opens on the lunar date of
 * the solar date given; OK hands the lunar year, month (1 to 12) and day to the listener.
 */
public class LunarDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(int year, int month, int day);
	}

	private final OnDateSetListener mListener;
	private final NumberPicker mYear;
	private final NumberPicker mMonth;
	private final NumberPicker mDay;

	/**
	 * @param month the solar month, 1 to 12
	 */
	public LunarDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year,
			int month, int day) {
		super(context, theme);
		mListener = listener;
		Calendar solar = Calendar.getInstance();
		// Calendar months count from 0, so the 1-to-12 solar month is shifted down by one; the
		// time of day stays the current time.
		solar.set(year, month - 1, day);
		Lunar lunar = new Lunar(solar.getTimeInMillis());

		// Years get no labels and show as plain numbers; months and days get label arrays sized to
		// their ranges.
		mYear = picker(context, 1901, 2099, null);
		mMonth = picker(context, 1, 12, names(12, true));
		mDay = picker(context, 1, 30, names(30, false));
		mYear.setValue(lunar.getLunarYear());
		mMonth.setValue(lunar.getLunarMonth());
		mDay.setValue(lunar.getLunarDay());

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		layout.addView(mYear, lp);
		layout.addView(mMonth, lp);
		layout.addView(mDay, lp);
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
	}

	private static NumberPicker picker(Context context, int min, int max, String[] labels) {
		NumberPicker p = new NumberPicker(context);
		p.setMinValue(min);
		p.setMaxValue(max);
		// The label array must have one entry per value from min to max, which is why names builds
		// exactly 12 or 30 entries.
		p.setDisplayedValues(labels);
		return p;
	}

	private static String[] names(int count, boolean months) {
		String[] names = new String[count];
		for (int i = 1; i <= count; i++) {
			// Entry i-1 labels picker value i; for example, value 1 of the month picker shows
			// Lunar.monthName(1) followed by 月.
			names[i - 1] = months ? Lunar.monthName(i) + "月" : Lunar.dayName(i);
		}
		return names;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mListener != null) {
			// The values are passed as they stand, so the month is 1 to 12 and the day 1 to 30
			// whatever the chosen lunar month really holds.
			mListener.onDateSet(mYear.getValue(), mMonth.getValue(), mDay.getValue());
		}
	}
}
