/*
 * Draws one week of a calendar as a single row of seven cells and reports taps on them. setup
 * picks the selected date, and initCalendars derives today and the first day of the shown week
 * from it. onDraw then walks seven consecutive days from that first day, drawing the date number,
 * the today and selection backgrounds, optional colour marks, holiday or workday labels, and the
 * lunar or festival text supplied per index. Touch handling maps an up event back to a cell index,
 * adds it to the week start and notifies the listener. Cell width comes from onSizeChanged while
 * cell height comes from the screen width at construction, so layout and touch math depend on both
 * having run.
 */
package cn.evledex.calendar.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import cn.evledex.calendar.helper.CalendarUtil;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.helper.HolidayUtil;
import cn.evledex.calendar.ui.entity.CellDay;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dates outside 1901 to 2020 are clamped in setup, left blank when drawn and ignored when clicked.
 */
public class WeekView extends View {
	// /////////////////////////////////////////常量begin////////////////////////////////////////
	/**
	 * logcat日志中的tag
	 */
	private static final String TAG = "WeekView";

	/**
	 * 星期标题高度
	 */
	private static final int WEEK_HEIGHT_DP = 0;
	/**
	 * 画笔线宽像素
	 */
	private static final int STROKE_WIDTH = 2;
	/**
	 * 日期字号
	 */
	private static final int TEXT_SIZE_SP = 19;
	/**
	 * 星期字号
	 */
	private static final int WEEKDAY_AND_WEEKEND_TEXT_SIZE_SP = 10;

	/**
	 * 标记半径
	 */
	private static final int MARK_RADIUS_DP = 4;
	/**
	 * 字体之间距离
	 */
	private static final int TEXT_VERTICAL_MARGIN_DP = 4;

	/**
	 *  农历字号
	 */
	private static final int LUNAR_ANR_FESTIVAL_SIZE_SP = 10;

	/**
	 * 日期字体颜色
	 */
	private static final int DATE_TEXT_COLOR = Color.parseColor("#323232");
	/**
	 * 选中日期字体颜色
	 */
	private static final int DATE_TEXT_SELECTED_COLOR = DATE_TEXT_COLOR;

	/**
	 * 节日字体颜色
	 */
	private static final int FESTIVAL_TEXT_COLOR = Color.parseColor("#a8a8a8");

	/**
	 *  农历字体颜色
	 */
	private static final int LUNAR_TEXT_COLOR = Color.parseColor("#a8a8a8");
	/**
	 *  工作日字体颜色
	 */
	private static final int WEEKDAY_TEXT_COLOR = Color.parseColor("#f99f00");

	/**
	 *  节假日字体颜色
	 */
	private static final int HOLIDAY_TEXT_COLOR = Color.parseColor("#8cc33f");

	// //////////////////////////////////////////常量end/////////////////////////////////////////

	// //////////////////////////////////////////变量begin///////////////////////////////////////
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 视图宽度
	 */
	private int mWidth;
	/**
	 * 视图高度
	 */
	private int mHeight;
	/**
	 * 日期格子宽度
	 */
	private float mCellWidth;
	/**
	 * 日期格子高度
	 */
	private float mCellHeight;

	/**
	 * 日期文本高度
	 */
	private float mTextHeight;
	/**
	 * 日期和标记之间的间隔
	 */
	private int mTextVerticalMargin;
	/**
	 * 颜色标记半径
	 */
	private float mMarkRadius;
	/**
	 * 星期标题高度
	 */
	private int mWeekHeight;

	/**
	 * 通过移动手指所选日期格子
	 */
	private Calendar mSelectedCal = Calendar.getInstance();
	/**
	 * 本周开始时刻
	 */
	private Calendar mFirstDay;
	/**
	 * 今天时刻
	 */
	private Calendar mToday;
	/**
	 * 每周开始于周一还是周日，默认周日
	 */
	private static int mFirstDayOfWeek = Calendar.SUNDAY;



	/**
	 * 按钮被点下时的区域
	 */
	private Rect mDownRect;
	/**
	 * 按钮被点下时的索引
	 */
	private int mDownIndex;

	/**
	 * 日期预留间距
	 */
	private float mCellMarginTop;

	/**
	 * 画笔：周标题背景
	 */
	private Paint mPaintWeekBg;
	/**
	 * 画笔：日期文字
	 */
	private Paint mPaintDate;
	/**
	 * 画笔：选中日期字色
	 */
	private Paint mPaintSelectedDate;
	/**
	 * 画笔：节日日期字色
	 */
	private Paint mPaintFestivalDate;
	/**
	 * 画笔：农历文字
	 */
	private Paint mPaintLunar;

	/**
	 * 画笔：休假、工作标记
	 */
	private Paint mPaintWeekdayAndWekend;
	/**
	 * 画笔：选中日期背景
	 */
	private Paint mPaintSelectedBg;
	/**
	 * 画笔：今日日期背景
	 */
	private Paint mPaintTodayBg;
	/**
	 * 画笔：绘制底部颜色标记
	 */
	private Paint mPaintColorMark;
	/**
	 * 画笔：绘制节日标记
	 */
	private Paint mPaintFestival;
	/**
	 * 今天的日期背景
	 */
	private Bitmap mCellTodayBG;
	/**
	 * 点击日期之后日期的背景
	 */
	private Bitmap mCellSelectedBG;
	/**
	 * 日期背景宽度
	 */
	private int mCellSelectedBGWidth;
	/**
	 * 日期背景高度
	 */
	private int mCellSelectedBGHeight;
	/**
	 * 颜色标记
	 */
	@SuppressLint("UseSparseArrays")
	private final Map<Integer, Integer> mMarkData = new HashMap<Integer, Integer>();

	/**
	 * 是否显示选中日期
	 */
	private boolean mShowSelectedDate;
	/**
	 * 单元格点击监听器
	 */
	private OnCellClickListener mCellClickListener;
	/**
	 * 农历和节日描述
	 */
	private List<CellDay> mLunarAndFestivalDescList = new ArrayList<CellDay>();
	/**
	 * Holiday dates from HolidayUtil, loaded once in init and passed to HolidayUtil.isHoliday for
	 * each drawn day.
	 */
	private List<String> mWeekendList;
	/**
	 * Workday dates from HolidayUtil; a day is checked against this list only when it is not in
	 * the holiday list.
	 */
	private List<String> mWeekdayList;

	/**
	 * 提示语
	 */
	private String mHolidayText = "";
	/**
	 * Label drawn above workday cells; mHolidayText is the matching label for holidays, and both
	 * are resolved by resource name in init.
	 */
	private String mWeekDayText = "";

	/**
	 * 单元格点击回调接口
	 *
	 */
	public interface OnCellClickListener {
		/**
		 * 当用户单击选中日期以外的日期时，回调此方法
		 *
		 * @param clickTimeMillis 日期单元格的时间
		 */
		void onCellClick(long clickTimeMillis);

		/**
		 * 当用户再次单击选中日期时触发
		 */
		void onCellAgainClick();
	}

	public WeekView(Context context) {
		this(context, null, 0);
	}

	public WeekView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other two constructors chain here, so init runs once per instance before any setup call.
	 */
	public WeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {

		// Uses the screen width rather than the view width because the view has not been measured
		// yet.
		int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;

		mWeekHeight = DisplayUtil.dipToPx(mContext, WEEK_HEIGHT_DP); // 星期标题
		// 宽度不超过480像素的屏幕缩小标记半径
		int markRadius = DisplayUtil.dipToPx(mContext, MARK_RADIUS_DP);
		// On screens 480 px wide or less the radius is divided by 1.5, e.g. 6 px becomes 4 px.
		mMarkRadius = widthPixels > 480 ? markRadius : markRadius / 1.5F;
		// For a 1080 px wide screen this gives floor(154.28) = 154 px, which onMeasure uses as the
		// row height.
		mCellHeight = (float) Math.floor(widthPixels / 7F); // 星期布局直接占满宽度
		initCalendars();
		initPaints();


		// Text height needs mPaintDate, so initPaints must run first; ascent is negative, so
		// descent minus ascent is the full line height, rounded up.
		Paint.FontMetrics fm = mPaintDate.getFontMetrics();
		mTextHeight = (float) Math.ceil(fm.descent - fm.ascent);

		mWeekendList = HolidayUtil.getHolidays();
		mWeekdayList = HolidayUtil.getWorkdays();

		mTextVerticalMargin = DisplayUtil.dipToPx(mContext,
				TEXT_VERTICAL_MARGIN_DP);

        mHolidayText = getResources().getString(PackageUtil.getIdentifierString(mContext, "cx_holiday"));
        mWeekDayText = getResources().getString(PackageUtil.getIdentifierString(mContext, "cx_weekday"));
	}

	/**
	 * 初始化画笔
	 */
	private void initPaints() {

		// 周标题背景
		mPaintWeekBg = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintWeekBg.setStyle(Paint.Style.FILL);
		mPaintWeekBg.setColor(Color.parseColor("#aaaadd"));

		Typeface font = DisplayUtil.getTypeface(mContext);

		// 日期字色
		mPaintDate = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintDate.setTypeface(font);
		mPaintDate.setStyle(Paint.Style.FILL);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, dm);
		mPaintDate.setTextSize(textSize);
		mPaintDate.setColor(DATE_TEXT_COLOR);

		// 选中日期字色
		mPaintSelectedDate = new Paint(mPaintDate);
		mPaintSelectedDate.setTypeface(font);
		mPaintSelectedDate.setColor(DATE_TEXT_SELECTED_COLOR);

		// 节日日期字色
		mPaintFestivalDate = new Paint(mPaintDate);
		mPaintFestivalDate.setColor(FESTIVAL_TEXT_COLOR);

		// 今日日期背景
		mPaintTodayBg = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintTodayBg.setStyle(Paint.Style.STROKE);
		mPaintTodayBg.setColor(Color.RED);
		mPaintTodayBg.setStrokeWidth(STROKE_WIDTH);

		// 选中日期背景
		mPaintSelectedBg = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintSelectedBg.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaintSelectedBg.setColor(Color.GREEN);

		// 提示语
		int weekdayTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, WEEKDAY_AND_WEEKEND_TEXT_SIZE_SP, dm);
		mPaintWeekdayAndWekend = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintWeekdayAndWekend.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaintWeekdayAndWekend.setTextSize(weekdayTextSize);

		// 底部颜色标记
		mPaintColorMark = new Paint(mPaintDate);

		// 节日标记
		mPaintFestival = new Paint(mPaintDate);

		int festivalTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LUNAR_ANR_FESTIVAL_SIZE_SP, dm);
		mPaintFestival.setTextSize(festivalTextSize);
		mPaintFestival.setColor(FESTIVAL_TEXT_COLOR);

		// 农历字色
		mPaintLunar = new Paint(mPaintFestival);
        mPaintLunar.setColor(LUNAR_TEXT_COLOR);
	}

	/**
	 * 初始化日历
	 */
	private void initCalendars() {

		// 默认选中当前系统日期
		mToday = (Calendar) mSelectedCal.clone(); // 最新当前日期
		// mToday starts as a clone of mSelectedCal, so it shares its time of day, time zone and
		// settings; only the date fields are replaced with the current date, which lets
		// Calendar.equals in drawGrid match a day walked from mFirstDay.
		Calendar cal = Calendar.getInstance();
		mToday.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		// Recomputed on every setup so the drawn week contains mSelectedCal.
		mFirstDay = getFirstCalOfWeek(mSelectedCal);
	}

	public void setup(Calendar cal) {
		EvtLog.d(TAG, "setup: " + CalendarUtil.formatDateSimple(cal));
		int year = cal.get(Calendar.YEAR);
		// Years before 1901 or after 2020 are moved to the nearest bound by setting the passed
		// Calendar itself, before it is cloned into mSelectedCal.
		if (year < 1901) {
			cal.set(1901, Calendar.JANUARY, 1);
		}
		if (year > 2020) {
			cal.set(2020, Calendar.DECEMBER, 31);
		}
		this.mSelectedCal = (Calendar) cal.clone();
		initCalendars();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The grid is drawn first, so the title strip paints over it; the title is drawn only when
		// mWeekHeight is nonzero, and with WEEK_HEIGHT_DP at 0 it is skipped.
		drawGrid(canvas); // 日期、节日|农历
		if (mWeekHeight != 0) {
			drawWeek(canvas); // 星期标题
		}
	}

	/**
	 * 绘制网格
	 */
	private void drawGrid(Canvas canvas) {

		// Works on a clone, so advancing one day per cell leaves mFirstDay unchanged for touch
		// handling.
		Calendar _firstDayCal = (Calendar) mFirstDay.clone();

		// Baseline of the date number is half the selected-background height below the background
		// top, pushed down a quarter of the text height; e.g. background 120 px, margin 17 px,
		// text height 40 px, no title: 60 + 17 + 10 = 87 px. The half uses integer division.
		float textMarginTop = mCellSelectedBGHeight / 2 + (mWeekHeight + mCellMarginTop) + mTextHeight/4;
		float centerMarkY = mCellMarginTop + mWeekHeight + mTextVerticalMargin;//标志距离选中的图片的上方距离
		float centerDateY = textMarginTop;  // 日期文字基线
		// Lunar or festival text sits a third of the text height plus one margin below the date
		// baseline, while the holiday/workday label sits one text height minus one margin above
		// it.
		float centerFestivalY = textMarginTop + mTextHeight/3 + mTextVerticalMargin * 1;  // 节日/农历文字基线
		float topWeekItemY = centerDateY - mTextHeight + mTextVerticalMargin * 1;
		for (int i = 0; i < 7; i++) {
			int year = _firstDayCal.get(Calendar.YEAR);
			// Out-of-range days leave their cell empty but still advance the date, so later cells
			// stay aligned.
			if (year < 1901
					|| year > 2020) {
				_firstDayCal.add(Calendar.DATE, 1);
				continue;
			}

			// 颜色标记的显示位置
			float centerX = i * mCellWidth + (mCellWidth - mCellSelectedBGWidth) / 2;
			float cx = centerX + mCellSelectedBGWidth - mTextVerticalMargin * 3;

			String txt;
			txt = String.valueOf(_firstDayCal.get(Calendar.DATE));
			int datePaddingLeft = (int) mPaintDate.measureText(txt);
			// Left x that centres the date text in cell i, e.g. cell width 154, text width 40, i =
			// 2: 308 + 77 - 20 = 365.
			float _cx = i * mCellWidth + mCellWidth / 2 - datePaddingLeft / 2;

			boolean sameAsToday = _firstDayCal.equals(mToday);
			boolean sameAsSelectedDay = false;
			CellDay lunarAndFestivalDesc = null;
			// Entries are taken by position, so index 0 must describe mFirstDay; a shorter list
			// leaves later cells without text.
			if (i >= 0 && i < mLunarAndFestivalDescList.size()) {
				lunarAndFestivalDesc = mLunarAndFestivalDescList.get(i);
			}
			// Today's background is drawn before the selection, so a selected today shows the
			// selection on top.
			if (sameAsToday) {
				drawToday(canvas, centerX, mCellMarginTop + mWeekHeight);
			}
			// The selection shows only when enabled through showSelectedDay; equality needs the
			// same instant, which holds because mFirstDay is derived from mSelectedCal.
			if (mShowSelectedDate && _firstDayCal.equals(mSelectedCal)) { // 选择日期
				// 绘制选择的日期
				drawSelectedCell(canvas, centerX, mCellMarginTop + mWeekHeight);
				canvas.drawText(txt, _cx, centerDateY, mPaintSelectedDate);
				sameAsSelectedDay = true;
			} else {
				if(null != lunarAndFestivalDesc && lunarAndFestivalDesc.isFestival()){
					if(year >= 1901 && year <= 2020 ){
						canvas.drawText(txt, _cx, centerDateY, sameAsToday? mPaintSelectedDate : mPaintDate);
					}
				} else {
					if(year >= 1901 && year <= 2020 ){
						canvas.drawText(txt, _cx, centerDateY, sameAsToday? mPaintSelectedDate : mPaintDate);
					}
				}
			}

			// 彩色标记
			if (i < mMarkData.size() && mMarkData.containsKey(i) && mMarkData.get(i) != -1) {
				// Drawn only for indices present in mMarkData with a value other than -1.
				// showMarks keeps only maps of exactly seven entries, so after a valid call
				// indices 0 to 6 pass the size check. The value is used directly as the circle
				// colour.
				drawMark(canvas, cx, centerMarkY, sameAsSelectedDay, mMarkData.get(i));
			}
			// 绘制休假、工作
			if (HolidayUtil.isHoliday(mWeekendList, _firstDayCal)) {
				// A day found in both lists gets only the holiday label, since the workday list is
				// checked only otherwise.
				drawWeekdayAndHoliday(canvas, i * mCellWidth, topWeekItemY, true);
			} else if (HolidayUtil.isWorkday(mWeekdayList, _firstDayCal)) {
				drawWeekdayAndHoliday(canvas, i * mCellWidth, topWeekItemY, false);
			}
			// 绘制节假日(包括农历)
			drawLunarOrFestivalDesc(canvas, i * mCellWidth, centerFestivalY, lunarAndFestivalDesc);

			// Adding one DATE rolls over month and year boundaries, so a week spanning two months
			// is drawn in order.
			_firstDayCal.add(Calendar.DATE, 1);
		}

	}

	/**
	 * 在格子中居中绘制农历或节日描述
	 */
	private void drawLunarOrFestivalDesc(Canvas canvas, float centerX,
			float centerFestivalY, CellDay lunarAndFestivalDesc) {
		// Nothing is drawn for a cell with no entry; the text is centred from its width measured
		// with mPaintLunar, the paint used to draw it.
		if (lunarAndFestivalDesc != null) {
			String txt = lunarAndFestivalDesc.getDesc();
			float _cx = centerX + mCellWidth / 2
					- mPaintLunar.measureText(txt) / 2;
			if (lunarAndFestivalDesc.isFestival()) {
				canvas.drawText(txt, _cx, centerFestivalY, mPaintLunar);
			} else {
				canvas.drawText(txt, _cx, centerFestivalY, mPaintLunar);
			}
		}
	}



	/**
	 * 在格子中居中绘制休假或工作提示
	 */
	private void drawWeekdayAndHoliday(Canvas canvas, float centerX,
			float centerFestivalY, boolean hasHoliday) {
		// The colour is set on the shared label paint before each draw, so each branch sets its
		// own colour; centring uses the width measured with mPaintLunar.
		if(hasHoliday) {
			float _cx =  centerX + mCellWidth / 2 - mPaintLunar.measureText(mHolidayText)/2;
			mPaintWeekdayAndWekend.setColor(HOLIDAY_TEXT_COLOR);
			canvas.drawText(mHolidayText, _cx, centerFestivalY, mPaintWeekdayAndWekend);
		} else {
			float _cx =  centerX + mCellWidth / 2 - mPaintLunar.measureText(mWeekDayText)/2;
			mPaintWeekdayAndWekend.setColor(WEEKDAY_TEXT_COLOR);
			canvas.drawText(mWeekDayText, _cx, centerFestivalY, mPaintWeekdayAndWekend);
		}
	}

	/**
	 * 绘制标记
	 */
	private void drawMark(Canvas canvas, float cx, float cy, boolean sameAsSelectedDay,
			int resid) {
		// The mark value is applied as an ARGB colour on a paint copied from mPaintDate.
		mPaintColorMark.setColor(resid);
		canvas.drawCircle(cx, cy , mMarkRadius, mPaintColorMark);
	}

	/**
	 * 绘制选中日期格子
	 */
	private void drawSelectedCell(Canvas canvas, float left, float top) {
		// A bitmap is drawn at its natural size at the centred left edge; otherwise a filled
		// rectangle covers the whole cell, shifted left by the centring offset so it starts at the
		// cell boundary.
		if (mCellSelectedBG != null) {
			canvas.drawBitmap(mCellSelectedBG, left, top, null);
		} else {
			float cellLeft = left - (mCellWidth - mCellSelectedBGWidth) / 2.0f;
			canvas.drawRect(new RectF(cellLeft, top, cellLeft + mCellWidth, top
					+ mCellHeight), mPaintSelectedBg);
		}
	}

	/**
	 * 绘制今日
	 */
	private void drawToday(Canvas canvas, float left, float top) {
		// Works like drawSelectedCell, but the fallback is a stroked outline in the today paint.
		if (mCellTodayBG != null) {
			canvas.drawBitmap(mCellTodayBG, left, top, null);
		} else {
			float cellLeft = left - (mCellWidth - mCellSelectedBGWidth) / 2.0f;
			canvas.drawRect(new RectF(cellLeft, top, cellLeft + mCellWidth, top
					+ mCellHeight), mPaintTodayBg);
		}
	}

	/**
	 * 绘制星期标题
	 */
	private void drawWeek(Canvas canvas) {

		canvas.drawRect(new Rect(0, 0, mWidth, mWeekHeight), mPaintWeekBg);

		int box_padding = 0;

		float _cy = mWeekHeight / 2 + mTextHeight / 3;
		for (int i = 0; i < 7; i++) {
			// mFirstDayOfWeek + i runs from 1 up to 13; getDayOfWeekTxt wraps values above 7.
			String txt = getDayOfWeekTxt(mFirstDayOfWeek + i);
			// Every title is centred using the width of the first title only, measured once into
			// box_padding.
			if (box_padding == 0) {
				box_padding = (int) mPaintDate.measureText(txt);
			}
			// _cx由left移动到中间
			float _cx = i * mCellWidth + mCellWidth / 2 - box_padding / 2;
			canvas.drawText(txt, _cx, _cy, mPaintDate);
		}
	}

	/**
	 * 获取星期几对应的文本
	 */
	private String getDayOfWeekTxt(int dayOfWeek) {

		// Wraps 8 to 13 back to 1 to 6, e.g. a week starting Monday (2) with i = 6 gives 8, which
		// becomes Sunday (1); a value that matches no case returns the empty string.
		dayOfWeek = dayOfWeek > 7 ? dayOfWeek % 7 : dayOfWeek;

		String txt = "";
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			txt = mContext.getString(PackageUtil.getIdentifierString(mContext,
                    "cx_sunday"));
			break;
		case Calendar.MONDAY:
			txt = mContext.getString(PackageUtil.getIdentifierString(mContext,
                    "cx_monday"));
			break;
		case Calendar.TUESDAY:
			txt = mContext.getString(PackageUtil.getIdentifierString(mContext,
					"cx_tuesday"));
			break;
		case Calendar.WEDNESDAY:
			txt = mContext.getString(PackageUtil.getIdentifierString(mContext,
					"cx_wednesday"));
			break;
		case Calendar.THURSDAY:
			txt = mContext.getString(PackageUtil.getIdentifierString(mContext,
					"cx_thursday"));
			break;
		case Calendar.FRIDAY:
			txt = mContext.getString(PackageUtil.getIdentifierString(mContext,
					"cx_friday"));
			break;
		case Calendar.SATURDAY:
			txt = mContext.getString(PackageUtil.getIdentifierString(mContext,
					"cx_saturday"));
			break;
		}
		return txt;
	}

	/**
	 * 获取指定日期所在周的第一天
	 */
	public static Calendar getFirstCalOfWeek(Calendar cal) {

		// Steps back by the number of days since the week start, (DAY_OF_WEEK - first + 7) % 7;
		// e.g. with a Sunday (1) start, a Wednesday (4) goes back 3 days, and with a Monday (2)
		// start, a Sunday (1) goes back 6 days. The passed Calendar is not changed.
		Calendar c = (Calendar) cal.clone();

		// 这儿要是一周的第一天
		c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK)
				- mFirstDayOfWeek + 7) % 7));
		return c;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height ignores the spec: one title strip plus one cell row.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				(int) (mWeekHeight + mCellHeight));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
		// Cell width follows the actual view width, while cell height keeps the screen-based value
		// from init.
		mCellWidth = w / 7F; // 星期布局直接占满宽度
	}

	/**
	 * 生成按下位置所在格子的区域
	 */
	private void genDownRect(float x, float y) {
		// getTouchPos also stores the index in mDownIndex, which the up event later uses.
		int index = getTouchPos(x, y);
		if (index == -1) {
			mDownRect = null;
		} else {
			int left = (int) (index * mCellWidth);
			int top = mWeekHeight;
			int right = (int) (left + mCellWidth);
			int bottom = (int) (top + mCellHeight);
			mDownRect = new Rect(left, top, right, bottom);
		}
	}

	private int getTouchPos(float x, float y) {
		if (y <= mWeekHeight) {
			return -1;
		} else {
			// E.g. width 700, x = 250: 250 / 700 * 7 = 2.5, truncated to cell 2.
			return mDownIndex = (int) (x / mWidth * 7);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 0
			genDownRect(x, y);
			// Returning true on down is what makes the view receive the matching up event.
			return true;
		case MotionEvent.ACTION_UP: // 1
			// The up event is dropped when it ends outside the pressed cell; y is shifted by the
			// title height before the test.
			if (mDownRect != null && !mDownRect.contains((int) x, (int) (y - mWeekHeight))) {
				break;
			}

			// The tapped day is the week start plus mDownIndex, e.g. a week starting on the 5th
			// with index 2 gives the 7th.
			Calendar tmp = (Calendar) mFirstDay.clone();
			tmp.add(Calendar.DAY_OF_MONTH, mDownIndex);
			// Only the day of month is compared with the selection: tapping the 7th while the 7th
			// is selected reports onCellAgainClick.
			if (tmp.get(Calendar.DAY_OF_MONTH) == mSelectedCal
					.get(Calendar.DAY_OF_MONTH)) {
				performCellAgainClick();
			} else {
				performCellClick(tmp);
			}

			invalidate();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 处理单元格点击事件
	 */
	private void performCellClick(Calendar cal) {
		// Out-of-range dates leave the selection unchanged and send no callback.
		int year = cal.get(Calendar.YEAR);
		if (year < 1901
				|| year > 2020) {
			return;
		}
		// The selection changes even without a listener; the click sound and callback need one.
		this.mSelectedCal = cal;
		if (mCellClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);//加上点击音效
			mCellClickListener.onCellClick(mSelectedCal.getTimeInMillis());
		}
	}

	/**
	 * 重复点击当前选择单元格事件
	 */
	private void performCellAgainClick() {
		if (mCellClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);//加上点击音效
			mCellClickListener.onCellAgainClick();
		}
	}

	public Calendar getCalendar() {
		// Returns a clone, so callers cannot change the view's selection.
		return (Calendar) mSelectedCal.clone();
	}

	/**
	 * mFirstDayOfWeek is static, so this affects every WeekView and getFirstCalOfWeek; values
	 * outside 1 to 7 are ignored. mFirstDay is not recomputed here, only on the next setup call.
	 */
	public void setFirstDayOfWeek(int fDayOfWeek) {
		if (fDayOfWeek > 0 && fDayOfWeek <= 7) {
			mFirstDayOfWeek = fDayOfWeek;
		}
		invalidate();
	}

	public void setLunarAndFestivalDescList(List<CellDay> lunarAndFestivalDescList) {
		if (lunarAndFestivalDescList != null) {
			// Entries are copied into the view's own list; a null argument keeps the current list
			// and skips the redraw.
			this.mLunarAndFestivalDescList.clear();
			this.mLunarAndFestivalDescList.addAll(lunarAndFestivalDescList);
			invalidate();
		}
	}

	public void setOnCellClickListener(OnCellClickListener l) {
		mCellClickListener = l;
	}

	public void setCellBitmap(Bitmap cellTodayBG, Bitmap cellSelectedBG) {
		mCellTodayBG = cellTodayBG;
		mCellSelectedBG = cellSelectedBG;
		// The background size drives text and mark placement and the vertical centring: with cell
		// height 154 and bitmap height 120 the margin is 17. Without a selected bitmap these
		// values keep their previous values.
		if(mCellSelectedBG != null){
			mCellSelectedBGHeight = mCellSelectedBG.getHeight();
			mCellSelectedBGWidth = mCellSelectedBG.getWidth();

			mCellMarginTop = (mCellHeight - mCellSelectedBGHeight) / 2;
		}
	}


	/**
	 * Height from the last onSizeChanged, or 0 before the first layout.
	 */
	public int getViewHeight(){
		return mHeight;
	}

	/**
	 * 显示颜色标记
	 * 
	 * @param marks
	 *            参数表示编号索引，其中-1表示没有颜色标记
	 */
	public void showMarks(Map<Integer, Integer> marks) {
		if (marks != null) {
			mMarkData.clear();
			// A map with other than seven entries clears all marks, while a null map changes
			// nothing.
			if(marks.size() == 7){
				mMarkData.putAll(marks);
			}
			invalidate();
		}
	}

	/**
	 * 是否显示选中日期（默认不显示）
	 */
	public void showSelectedDay(boolean show) {
		this.mShowSelectedDate = show;
		invalidate();
	}


}
