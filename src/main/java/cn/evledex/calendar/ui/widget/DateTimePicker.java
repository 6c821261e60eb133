/*
 * Builds a five-wheel year, month, day, hour and minute chooser from an inflated layout and keeps
 * the chosen moment in the static mCalendar, which the day formatter also reads to label each day
 * with its weekday. Each wheel reports changes through onValueChange, which routes to a per-field
 * handler. That handler writes the field into mCalendar, adjusts dependent wheels such as the day
 * range, and calls performDateChanged to notify the listener once scrolling is idle. In merge mode
 * the year wheel is hidden and the month wheel counts months from January of mMinYear, so month
 * and year come from one index. setup must be given a calendar whose year lies within the year
 * bounds.
 */
package cn.evledex.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.evledex.library.util.PackageUtil;

import java.util.Calendar;

/**
 * 年月日时分选择器
 */
public class DateTimePicker extends FrameLayout implements NumberPicker.OnScrollListener,
		NumberPicker.OnValueChangeListener {
	private static final String TAG = "DateTimePicker";

	/**
	 * Widths in density-independent units; init and switchYearPickerShowing turn them into pixels
	 * by multiplying by the screen density and rounding, so at density 2.0, 110 becomes 220.
	 */
	private static final int PICKER_WIDTH_XHDPI_BIG = 110;
	private static final int PICKER_WIDTH_XHDPI_SMALL = 70;
	private final static int MONTH_PICKER_WIDTH_YEAR = 50;
	private final static int MONTH_PICKER_WIDTH_NORMAL = 50;
	
	// 0 is the idle scroll state
	private int mScrollState = 0;

	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;
	private NumberPicker mDatePicker;
	private NumberPicker mHourPicker;
	private NumberPicker mMinutePicker;

	/**
	 * Days per month indexed by Calendar month constants, 0 for January; the February entry is not
	 * read because getDaysOfMonth computes February from the year.
	 */
	private static final int[] MONTH_DAYS = { 31, 28, 31, 30, 31, 30, 31, 31,
			30, 31, 30, 31 };

	/**
	 * These bounds are static, so they are shared by every instance and reset to 1901..2099 and
	 * January..December each time init runs. In merge mode mMaxMonth holds the last flat month
	 * index instead of December.
	 */
	private static int mMinYear;
	private static int mMaxYear;
	private static int mMinMonth;
	private static int mMaxMonth;

	/**
	 * Static like the bounds, so showTimePicker on one instance changes the stored flag for all
	 * instances; initValues sets it back to true.
	 */
	private static boolean mShowTimePikcer;
	
	private Context mContext;
	private LayoutInflater mInflater;

	static String[] mWeekStrings;

	/**
	 * Static and shared with the formatters: DateWeekFormatter clones it to find the weekday for
	 * each day value, so it must hold the year and month being shown. setup replaces it with the
	 * caller's calendar, which the handlers then modify in place.
	 */
	static Calendar mCalendar = Calendar.getInstance();
	private OnDateChangedListener mDateChangedListener;

	/**
	 * When true, the month wheel value is a flat index where value / 12 is the number of years
	 * since mMinYear and value % 12 is the Calendar month.
	 */
	static boolean mYearMonthMergeMode;
	
	private float mDensity;
	
	/**
	 * Rebuilt by every constructor with that instance's context, since these fields are static and
	 * shared.
	 */
	private static DateWeekFormatter sDateWeekFormatter;
	private static YearFormatter sYearFormatter;
	private static YearMonthFormatter sYearMonthFormatter;
	private static final MinitueFormatter sMinitueFormatter = new MinitueFormatter();

	public DateTimePicker(Context context) {
		this(context, null);
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);
		
		mDensity = mContext.getResources().getDisplayMetrics().density;
		// The formatters are created before init because init attaches them to the wheels.
		sDateWeekFormatter = new DateWeekFormatter(mContext);
		sYearFormatter = new YearFormatter(mContext);
		sYearMonthFormatter = new YearMonthFormatter(mContext);
		init();
		// initValues needs the wheels that init looks up, so it must run second.
		initValues();

	}

	/**
	 * Returns the day count for a Calendar month index 0..11; February applies the Gregorian leap
	 * rule to the year wheel's value at call time, so 2000 gives 29, 1900 gives 28 and 2024 gives
	 * 29. In merge mode callers reduce the flat index modulo 12 before calling.
	 */
	private int getDaysOfMonth(int month) {
		int days;

		if (month == Calendar.FEBRUARY) {
			int year = mYearPicker.getValue();
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				days = 29;
			} else {
				days = 28;
			}
		} else {
			days = MONTH_DAYS[month];
		}

		return days;
	}

	private void init() {

		// Weekday names read by DateWeekFormatter, indexed by Calendar.DAY_OF_WEEK minus one, so
		// index 0 is Sunday.
		mWeekStrings = mContext.getResources().getStringArray(PackageUtil.getIdentifierArray(mContext, "cx_interval_week"));

		mMinMonth = Calendar.JANUARY;
		mMaxMonth = Calendar.DECEMBER;
		mMinYear = 1901;
		mMaxYear = 2099;

		mInflater.inflate(PackageUtil.getIdentifierLayout(mContext, "cx_date_time_picker"), this);
		mYearPicker = (NumberPicker) findViewById(PackageUtil.getIdentifierId(mContext, "cx_year_picker"));
		mMonthPicker = (NumberPicker) findViewById(PackageUtil.getIdentifierId(mContext, "cx_month_picker"));
		mDatePicker = (NumberPicker) findViewById(PackageUtil.getIdentifierId(mContext, "cx_date_picker"));
		mHourPicker = (NumberPicker) findViewById(PackageUtil.getIdentifierId(mContext, "cx_hour_picker"));
		mMinutePicker = (NumberPicker) findViewById(PackageUtil.getIdentifierId(mContext, "cx_min_picker"));

		// Adding 0.5 before truncating rounds to the nearest pixel; at density 2.625, 70 gives
		// 183.75 + 0.5 = 184.25, which truncates to 184.
		int pixelBig = (int) (PICKER_WIDTH_XHDPI_BIG * mDensity + 0.5f);
		int pixelSmall = (int) (PICKER_WIDTH_XHDPI_SMALL * mDensity + 0.5f);
		ViewGroup timecontainer = (ViewGroup) this.findViewById(PackageUtil.getIdentifierId(mContext, "cx_time_container"));
		// The wider wheels apply only when the screen width reported by PackageUtil is at least
		// 720; narrower screens keep the layout's own widths.
		if (PackageUtil.getScreenWidth(mContext) >= 720) {
			mYearPicker.getLayoutParams().width = pixelBig;
			mMonthPicker.getLayoutParams().width = pixelSmall;
			mDatePicker.getLayoutParams().width = pixelBig;
			timecontainer.getLayoutParams().width = pixelBig;
		}

		// date

		mYearPicker.setMaxValue(mMaxYear);
		// The year wheel does not wrap, so scrolling stops at the bounds instead of jumping from
		// the last year to the first.
		mYearPicker.setMinValue(mMinYear);
		mYearPicker.setOnScrollListener(this);
		mYearPicker.setOnValueChangedListener(this);
		mYearPicker.setWrapSelectorWheel(false);
		mYearPicker.setFormatter(sYearFormatter);

		mMonthPicker.setMaxValue(mMaxMonth);
		mMonthPicker.setMinValue(mMinMonth);
		mMonthPicker.setOnScrollListener(this);
		mMonthPicker.setOnValueChangedListener(this);
		mMonthPicker.setFormatter(sYearMonthFormatter);

		// Starts at 31 and is narrowed to the shown month by initValues, onMonthChanged and
		// onYearChanged.
		mDatePicker.setMinValue(1);
		mDatePicker.setMaxValue(31);
		mDatePicker.setOnScrollListener(this);
		mDatePicker.setOnValueChangedListener(this);
		mDatePicker.setFormatter(sDateWeekFormatter);

		mHourPicker.setMinValue(0);
		mHourPicker.setMaxValue(23);
		mHourPicker.setOnScrollListener(this);
		mHourPicker.setOnValueChangedListener(this);
		mHourPicker.setFormatter(NumberPicker.twoDigitFormatter());

		mMinutePicker.setMinValue(0);
		mMinutePicker.setMaxValue(59);
		mMinutePicker.setOnScrollListener(this);
		mMinutePicker.setOnValueChangedListener(this);
		mMinutePicker.setFormatter(sMinitueFormatter);

	}

	/**
	 * Copies mCalendar into the wheels and resets the time-visible and merge-mode flags. Throws
	 * IllegalArgumentException with a resource message when the calendar year lies outside
	 * mMinYear..mMaxYear.
	 */
	private void initValues() {

		mShowTimePikcer  = true;
		mYearMonthMergeMode = false;

		// check min max
		int year = DateTimePicker.mCalendar.get(Calendar.YEAR);
		if (year > mMaxYear || year < mMinYear)
			throw new IllegalArgumentException(mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_out_exception")));
		int month = DateTimePicker.mCalendar.get(Calendar.MONTH);
		int date = DateTimePicker.mCalendar.get(Calendar.DATE);
		int hour = DateTimePicker.mCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = DateTimePicker.mCalendar.get(Calendar.MINUTE);

		// The year is set before the day range is computed because getDaysOfMonth reads the year
		// wheel for February.
		mYearPicker.setValue(year);
		mMonthPicker.setValue(month);
		mDatePicker.setMaxValue(getDaysOfMonth(month));
		mDatePicker.setValue(date);
		mHourPicker.setValue(hour);
		mMinutePicker.setValue(minute);

	}

	/**
	 * The day, hour and minute handlers only copy the new wheel value into mCalendar, since no
	 * other wheel depends on these fields.
	 */
	private void onDateChanged(int oldVal, int newVal) {
		mCalendar.set(Calendar.DATE, newVal);
		performDateChanged();
	}

	private void onHourChanged(int oldVal, int newVal) {
		mCalendar.set(Calendar.HOUR_OF_DAY, newVal);
		performDateChanged();
	}

	private void onMinuteChanged(int oldVal, int newVal) {
		mCalendar.set(Calendar.MINUTE, newVal);
		performDateChanged();
	}

	/**
	 * In merge mode a value of 1213 gives month 1213 % 12 = 1 (February) and year mMinYear + 1213
	 * / 12, which is 2002 when mMinYear is 1901; the year wheel and mCalendar are moved to match.
	 */
	private void onMonthChanged(int oldVal, int newVal) {
		int month = newVal;
		if (mYearMonthMergeMode)
			month = newVal % 12;
		int days = getDaysOfMonth(month);

		if (mYearMonthMergeMode) {
			int newYear = mMinYear + newVal / 12;
			mYearPicker.setValue(newYear);
			mCalendar.set(Calendar.YEAR, newYear);
		}

		mCalendar.set(Calendar.MONTH, month);
		mDatePicker.setMaxValue(days);
		// The day is read back from the wheel after its range changes and stored, keeping
		// mCalendar and the day wheel in step.
		int newDate = mDatePicker.getValue();
		mCalendar.set(Calendar.DATE, newDate);
		performDateChanged();
	}

	/**
	 * In merge mode a year step of difVal moves the flat month index by difVal * 12, which keeps
	 * the same month in the new year.
	 */
	private void onYearChanged(int oldVal, int newVal) {

		if (mYearMonthMergeMode) {
			int difVal = newVal - oldVal;
			int newMonth = mMonthPicker.getValue() + difVal * 12;
			mMonthPicker.setValue(newMonth);
		}

		int monthVal = mMonthPicker.getValue();
		int date = mDatePicker.getValue();
		// take care of leap year
		if (monthVal == Calendar.FEBRUARY) {
			int days = getDaysOfMonth(monthVal);
			if (mDatePicker.getMaxValue() != days) {
				mDatePicker.setMaxValue(days);
			}
			// Only mCalendar is pulled back to the last valid day here; going from 29 February
			// 2024 to 2023 stores day 28.
			if (date > days) {
				mCalendar.set(Calendar.DATE, days);
			}
		}

		mCalendar.set(Calendar.YEAR, newVal);
		// Redraws the day labels because each weekday depends on the year now in mCalendar.
		mDatePicker.notifyValues();
		performDateChanged();
	}

	/**
	 * Skipped while a wheel is scrolling; onScrollStateChange calls this again when the state
	 * returns to 0, so the listener still receives the settled date.
	 */
	private void performDateChanged() {
		if (mScrollState == 0) {
			if (mDateChangedListener != null)
				mDateChangedListener.onDateChanged(mCalendar);
		}
	}

	private void switchTimePickerShowing() {
		if(mShowTimePikcer)
			findViewById(PackageUtil.getIdentifierId(mContext, "cx_time_container")).setVisibility(View.VISIBLE);
		else
			findViewById(PackageUtil.getIdentifierId(mContext, "cx_time_container")).setVisibility(View.GONE);
	}

	/**
	 * In merge mode the month picker spans January of mMinYear to December of mMaxYear. For
	 * 1901..2099 that is 199 * 12 - 1 = 2387.
	 */
	private void switchYearPickerShowing() {

		int newMaxMonthVal;
		int lastMonthVal;

		// In merge mode the current month becomes its flat index; March 2024 with mMinYear 1901
		// gives (2024 - 1901) * 12 + 2 = 1478.
		if (mYearMonthMergeMode) {
			mYearPicker.setVisibility(View.GONE);
			int pixelSmall = (int) (MONTH_PICKER_WIDTH_YEAR * mDensity + 0.5f);
			mMonthPicker.getLayoutParams().width = pixelSmall;
			newMaxMonthVal = ((mMaxYear - mMinYear) + 1) * 12 - 1;
			// new minimun month value is always january
			// and its index is zero
			int currentYearVal = mCalendar.get(Calendar.YEAR);
			int currentMonthVal = mCalendar.get(Calendar.MONTH);
			lastMonthVal = (currentYearVal - mMinYear) * 12 + currentMonthVal;
		} else {
			mYearPicker.setVisibility(View.VISIBLE);
			int pixelSmall = (int) (MONTH_PICKER_WIDTH_NORMAL * mDensity + 0.5f);
			mMonthPicker.getLayoutParams().width = pixelSmall;
			newMaxMonthVal = Calendar.DECEMBER;
			lastMonthVal = mCalendar.get(Calendar.MONTH);

		}

		mMaxMonth = newMaxMonthVal;
		// The range is set before the value so that the flat index fits; wrapping is off in merge
		// mode so the wheel stops at the ends of the year span.
		mMonthPicker.setMaxValue(newMaxMonthVal);
		mMonthPicker.setValue(lastMonthVal);
		mMonthPicker.setWrapSelectorWheel(!mYearMonthMergeMode);

	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		// Year and month scrolls change the weekday of each day, so the day labels are refreshed.
		if (view==mYearPicker||view==mMonthPicker){
			mDatePicker.notifyValues();
		}
		this.mScrollState = scrollState;
		this.performDateChanged();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

		if (picker == mMonthPicker) {
			onMonthChanged(oldVal, newVal);
		} else if (picker == mYearPicker) {
			onYearChanged(oldVal, newVal);
		} else if (picker == mDatePicker) {
			onDateChanged(oldVal, newVal);
		} else if (picker == mHourPicker) {
			onHourChanged(oldVal, newVal);
		} else if (picker == mMinutePicker) {
			onMinuteChanged(oldVal, newVal);
		}
	}

	public void setMaxYear(int maxYear) {
		// Values outside 1900..2100 are ignored without error; only the year wheel range is
		// changed.
		if (maxYear < 1900 || maxYear > 2100)
			return;
		mMaxYear = maxYear;
		mYearPicker.setMaxValue(mMaxYear);
	}

	public void setMinYear(int minYear) {
		if (minYear < 1900 || minYear > 2100)
			return;
		mMinYear = minYear;
		mYearPicker.setMinValue(mMinYear);
	}

	public void setOnDateChangedListener(OnDateChangedListener callback) {
		mDateChangedListener = callback;
	}

	/**
	 * Stores the given object itself, so the handlers modify the caller's calendar, and that same
	 * object is later passed to the listener.
	 */
	public void setup(Calendar calendar) {
		mCalendar = calendar;
		initValues();
	}

	public void showDatePicker(boolean show) {

		if(show)
			findViewById(PackageUtil.getIdentifierId(mContext, "cx_date_container")).setVisibility(View.VISIBLE);
		else
			findViewById(PackageUtil.getIdentifierId(mContext, "cx_date_container")).setVisibility(View.GONE);
		
	}

	public void showTimePicker(boolean show) {
		mShowTimePikcer = show;
		switchTimePickerShowing();
	}

	/**
	 * Passing false hides the year wheel and switches the month wheel to the flat year-and-month
	 * index.
	 */
	public void showYearAlone(boolean alone) {
		mYearMonthMergeMode = !alone;
		switchYearPickerShowing();
	}

	public interface OnDateChangedListener {
		void onDateChanged(Calendar showingDateCal);
	}

	/**
	 * Labels a day with its number, a resource string and the weekday of a copy of mCalendar with
	 * that day set; working on the copy leaves the shared calendar unchanged.
	 */
	static class DateWeekFormatter implements NumberPicker.Formatter {
		final StringBuilder builder = new StringBuilder();

		Calendar temp;
		private Context context;
		
		public DateWeekFormatter(Context context) {
			this.context = context;
		}

		@Override
		public String format(int value) {
			temp = (Calendar) DateTimePicker.mCalendar.clone();
			temp.set(Calendar.DAY_OF_MONTH, value);
			int countDay = temp.get(Calendar.DAY_OF_WEEK);

			builder.delete(0, builder.length());
			builder.append(value);
			builder.append(context.getString(PackageUtil.getIdentifierString(context, "cx_sunday")));
			builder.append(DateTimePicker.mWeekStrings[countDay-1]);
			builder.append(" ");
				
			return builder.toString();
		}

	}

	/**
	 * Pads single digits with a leading zero, so 5 becomes "05" and 12 stays "12".
	 */
	private static class MinitueFormatter implements NumberPicker.Formatter{
		final StringBuilder builder = new StringBuilder();

		@Override
		public String format(int value) {
			builder.delete(0, builder.length());
			if(value<10)
				builder.append("0");
			builder.append(value);
			return builder.toString();
		}
	}

	static class YearFormatter implements NumberPicker.Formatter{
		final StringBuilder builder = new StringBuilder();
		private Context context;

		public YearFormatter(Context context) {
			this.context = context;
		}

		@Override
		public String format(int value) {
			builder.delete(0, builder.length());
			builder.append(" ");
			builder.append(value);
			builder.append(context.getString(PackageUtil.getIdentifierString(context, "cx_years")));
		    
			return builder.toString();
		}
	}

	/**
	 * Shows a 1-based month number: 0 gives 1, and in merge mode 1213 gives 1213 % 12 + 1 = 2.
	 */
	static class YearMonthFormatter implements NumberPicker.Formatter{
		final StringBuilder builder = new StringBuilder();
		private Context context;

		public YearMonthFormatter(Context context) {
			this.context = context;
		}

		@Override
		public String format(int value) {
			builder.delete(0, builder.length());
			if(DateTimePicker.mYearMonthMergeMode)
				builder.append(value%12+1);
			else
				builder.append(value+1);
			builder.append(context.getString(PackageUtil.getIdentifierString(context, "cx_months")));
			   
			return builder.toString();
		}

	}

}
