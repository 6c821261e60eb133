/*
 * Draws a six-row, seven-column month grid on a canvas and turns taps on it into date-click
 * callbacks. setup() fixes the selected date, and initCalendars() derives today, the month's first
 * day and the selected row from it. onDraw walks the 42 cells from the first visible day, drawing
 * each date with today/selected backgrounds, colored marks, holiday or workday labels and a lunar
 * or festival caption. ACTION_DOWN records the touched cell, and ACTION_UP maps that cell back to
 * a date. It then reports an in-month click, a repeat click on the selected date, or a click on a
 * date outside the month.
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
 * 月日历
 */
public class MonthView extends View {
    private static final String TAG = "MonthView";
    /** 行数 */
    public static final int ROW_COUNT = 6;
    /** 日期文字颜色 */
    private static final int DATE_TEXT_COLOR = Color.parseColor("#323232");
    /**
     * Selected dates use the same text color as ordinary dates; only the background drawn by
     * drawSelectedCell sets them apart.
     */
    private static final int DATE_TEXT_SELECTED_COLOR = DATE_TEXT_COLOR;
    private static final int DATE_GREY_TEXT_COLOR = Color.parseColor("#cdcdcd");
    private static final int FESTIVAL_TEXT_COLOR = Color.parseColor("#a8a8a8");
    private static final int LUNAR_TEXT_COLOR = Color.parseColor("#a8a8a8");
    private static final int WEEKDAY_TEXT_COLOR = Color.parseColor("#f99f00");
    private static final int HOLIDAY_TEXT_COLOR = Color.parseColor("#8cc33f");
    private static final int WEEKDAY_AND_WEEKEND_TEXT_SIZE_SP = 10;//工作日和放假
    private static final int LUNAR_ANR_FESTIVAL_SIZE_SP = 10;
    private static final int STROKE_WIDTH = 2;
    /**
     * Static, so the week-start day is shared by every MonthView in the process; setFirstDayOfWeek
     * on one instance shifts the grid layout of all others and the result of the static helpers.
     */
    private static int mFirstDayOfWeek = Calendar.SUNDAY;
    private static final int MARK_RADIUS_DP = 4;    // 标记半径
    private static final int TEXT_SIZE_SP = 19;     // 文字大小
    private static final int TEXT_VERTICAL_MARGIN_DP = 4; // 数字顶部和底部距离
    /**
     * With zero height, onDraw skips the weekday header and the grid starts at y = 0.
     */
    private static final int WEEK_HEIGHT_DP = 0;

    private Context mContext; // 上下文
    private OnCellClickListener mCellClickListener; // 日期点击事件
    /**
     * Set once in init() as floor(screenWidth / 7), so cells are square relative to the display
     * width, not the view width.
     */
    private float mCellHeight; // 日期格子高度（此日历以格子作为基本单位绘制）
    private Bitmap mCellSelectedBG; // 选中格子背景
    /**
     * This and the width stay 0 until setCellBitmap is given a non-null selected bitmap; the grid
     * geometry in drawGrid then centers on a zero-sized box.
     */
    private int mCellSelectedBGHeight; // 选中格子背景图高度
    private int mCellSelectedBGWidth; // 选中格子背景图宽度
    private Bitmap mCellTodayBG; // 当天格子背景
    private float mCellWidth; // 日期格子宽度（此日历以格子作为基本单位绘制）
    /**
     * Indexed by cell position (row * 7 + column), not by day of month, so entries must follow the
     * 42-cell order starting at the first visible day.
     */
    private List<CellDay> mLunarAndFestivalDescList = new ArrayList<>();//阴历及节日的文案
    /**
     * Written as a side effect of getTouchPos on ACTION_DOWN and read on ACTION_UP to pick the
     * clicked date.
     */
    private int mDownIndex; // 按下格子索引
    /**
     * Stored in grid coordinates that exclude the weekday header, which is why ACTION_UP subtracts
     * mWeekHeight before testing containment.
     */
    private Rect mDownRect;                     // 按下矩形区域
    private Calendar mFirstDay; // 当月第一天（为方便计算，统一把1号作为每月第一天）
    private int mHeight; // 此日历控件高度
    private float mMarkRadius; // 标记半径
    private Paint mPaintColorMark; // 日期下（标记）画笔
    private Paint mPaintDate; // 日期画笔
    private Paint mPaintFestival;//节日画笔
    private Paint mPaintLunar;//阴历画笔
    private Paint mPaintGreyDate; // 日期（不属于本月）画笔
    private Paint mPaintSelectedBg; // 日期选中背景画笔
    private Paint mPaintSelectedDate; // 日期选中文字画笔
    private Paint mPaintFestivalDate; // 节日文字画笔
    private Paint mPaintTodayBg; // 当天日期背景画笔
    private Paint mPaintWeekBg; // 星期画笔
    private Paint        mPaintWeekdayAndWekend;//工作日和放假标记画笔
    /**
     * Derived in initCalendars and after each in-month tap; nothing in this class reads it back.
     */
    private int mRowIndex; // 选中日期所处行索引
    private Calendar mSelectedCal = Calendar.getInstance(); // 选中日期
    private boolean mShowSelectedDate;
    private float mTextHeight; // 星期和日期文字高度
    private int mTextVerticalMargin; // 节日和日期顶部和底部距离
    private Calendar mToday; // 今天日期
    private List<String> mWeekendList;              //放假日期列表
    private List<String> mWorkdayList;              //工作日日期列表
    private int mWeekHeight; // 星期栏高度
    private String mHolidayText = "";
    private String mWeekDayText = "";
    private int mWidth; // 最外层日历控件宽度，注意：不是日历格子宽度
    /**
     * Vertical offset that centers the selected-cell bitmap in a cell; stays 0 when no bitmap has
     * been set.
     */
    private float mCellMarginTop; // mCellBG距离每个格子上边上的间距
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, Integer> mMarkData = new HashMap<>();   // 标记数据Integer表示日期，Integer表示颜色

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public MonthView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public MonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 样式
     */
    public MonthView(Context context, AttributeSet attrs, int defStyle) {
        // init() depends on mContext, so it must be assigned before init runs.
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * 绘制格子
     *
     * @param canvas 画布
     * @param first  当月第一天
     */
    private void drawGrid(Canvas canvas, Calendar first) {
        // 当月第一天实际日历
        Calendar firstday = getFirstCellCal(first);
        // 当月天数
        int days = CalendarUtil.getDaysInMonth(first);
        // 当月第一天所处周在日历中的第一天是上个月的天数（距离第一天有多少天）
        int lastMonthDays = getLastMonthDays(first);
        // 绘制格子形光标Y坐标
        float topSelectedCell;
        // 绘制日期标记Y坐标
        float topSelectedCellY;
        // 绘制日期Y坐标
        float baseLineY;
        // 6 rows × 7 columns = 42 cells, enough for any month whatever weekday it starts on.
        final int rMax = ROW_COUNT;
        final int cMax = 7;
        for (int r = 0; r < rMax; r++) { // 行
            // Row top: row offset plus header height plus the margin that vertically centers the
            // selected bitmap in the cell.
            topSelectedCell = r * mCellHeight + mWeekHeight + mCellMarginTop;
            topSelectedCellY = topSelectedCell + mTextVerticalMargin;
            // Date baseline sits at the middle of the selected-background box, pushed down by a
            // quarter of the text height; the holiday label goes above it and the lunar caption
            // below.
            baseLineY = topSelectedCell + mCellSelectedBGHeight / 2 + mTextHeight / 4.0F;
            float weekAndHolidaysY = baseLineY - mTextHeight + mTextVerticalMargin;
            float lunarY = baseLineY + mTextHeight / 3.0F + mTextVerticalMargin;
            for (int c = 0; c < cMax; c++) { // 列
                // Cells whose year is outside 1901–2020 are left blank, but the date still
                // advances so later cells stay aligned with their columns.
                if (firstday.get(Calendar.YEAR) < 1901 || firstday.get(Calendar.YEAR) > 2020) {
                    firstday.add(Calendar.DATE, 1);
                    continue;
                }
                float left = c * mCellWidth;
                float center = left + mCellWidth / 2.0F;
                // Left edge of the selected-background box, centered horizontally in the cell.
                float leftSelectedCell = left + (mCellWidth - mCellSelectedBGWidth) / 2.0f;
                // Mark center x sits near the right edge of that box, three vertical margins in
                // from its right side.
                float leftSelectedTag = leftSelectedCell + (mCellSelectedBGWidth - 3 * mTextVerticalMargin);
                String text = String.valueOf(firstday.get(Calendar.DAY_OF_MONTH));
                int textWidth = (int) mPaintDate.measureText(text);
                float textLeft = center - textWidth / 2;
                // 计算当前日期在LunarAndFestivalDescList中的索引位置
                int index = r * 7 + c;
                // A cell belongs to the current month when its index falls in [lastMonthDays,
                // lastMonthDays + days); e.g. a 30-day month starting on Wednesday with a Sunday
                // week start covers indices 3–32.
                boolean isThisMonth = index >= lastMonthDays && index < lastMonthDays + days;
                CellDay cellDesc = null;
                if (index >= 0 && index < mLunarAndFestivalDescList.size()) {
                    cellDesc = mLunarAndFestivalDescList.get(index);
                }
                if (isThisMonth) { // 日期属于当前月
                    // Calendar.equals compares time and settings, so this only matches because
                    // mToday and the walking date are both cloned from mSelectedCal and share its
                    // time-of-day fields.
                    boolean isToday = firstday.equals(mToday);
                    // 绘制当天背景
                    if (isToday) {
                        drawToday(canvas, leftSelectedCell, topSelectedCell);
                    }

                    // 绘制日期标记背景、日期等（今天日期）
                    boolean isSelected;
                    // The selected style applies only when showSelectedDay(true) was called;
                    // otherwise the selected date is drawn like any other.
                    if (mShowSelectedDate && firstday.equals(mSelectedCal)) {
                        drawSelectedCell(canvas, leftSelectedCell, topSelectedCell);
                        canvas.drawText(text, textLeft, baseLineY, mPaintSelectedDate);
                        isSelected = true;
                    } else {
                        // Today, when not a festival and not shown as selected, takes the
                        // selected-text paint; every other in-month date takes the normal paint.
                        if ((cellDesc != null && cellDesc.isFestival()) || !isToday) {
                            canvas.drawText(text, textLeft, baseLineY, mPaintDate);
                        } else {
                            canvas.drawText(text, textLeft, baseLineY, mPaintSelectedDate);
                        }
                        isSelected = false;
                    }

                    // 绘制标记
                    int size = mMarkData.size();
                    // Converts the cell index to a 0-based day of the month, so day 1 sits at
                    // index lastMonthDays and is looked up under key 1.
                    int dayIndex = index - lastMonthDays;
                    // The size bound means marks show only when showMarks accepted a full month of
                    // data.
                    if (dayIndex < size && dayIndex >= 0) {
                        if (mMarkData.containsKey(dayIndex + 1) && mMarkData.get(dayIndex + 1) != -1) {
                            drawMark(canvas, leftSelectedTag, topSelectedCellY, isSelected, mMarkData.get(dayIndex + 1));
                        }
                    }
                } else {
                    // 绘制非当月日期
                    canvas.drawText(text, textLeft, baseLineY, mPaintGreyDate);
                }
                //绘制节假日 工作日
                if (HolidayUtil.isHoliday(mWeekendList, firstday)) {
                    // Holiday and workday labels are drawn for leading and trailing days of other
                    // months as well, not only for current-month cells.
                    drawWeekdayAndHoliday(canvas, left, weekAndHolidaysY, true, isThisMonth);
                } else if (HolidayUtil.isWorkday(mWorkdayList, firstday)) {
                    drawWeekdayAndHoliday(canvas, left, weekAndHolidaysY, false, isThisMonth);
                }
                //绘制阴历日与节假日
                drawLunarOrFestivalDesc(canvas, left, lunarY, isThisMonth, cellDesc);
                // Advanced after every drawn cell, and also in the skipped-year branch, so the
                // date always matches cell r * 7 + c.
                firstday.add(Calendar.DATE, 1); // 下一天

            }
        }
    }

    /**
     * 绘制农历日期或节日名称
     *
     * @param canvas     画布
     * @param left       左边x坐标
     * @param lunarY     文字y坐标
     * @param isThisMonth 是否是本月
     * @param cellDesc   农历日期描述
     */
    private void drawLunarOrFestivalDesc(Canvas canvas, float left, float lunarY, boolean isThisMonth, CellDay cellDesc) {
        // A cell without a description (list too short or not yet set) gets no caption.
        if (cellDesc != null) {
            String desc = cellDesc.getDesc();
            float textWidth = mPaintLunar.measureText(desc);
            float center = left + mCellWidth / 2.0F;
            float textLeft = center - textWidth / 2.0F;
            if (isThisMonth) {
                // The shared lunar paint's color is reset on every call, because the previous cell
                // may have left it grey.
                mPaintLunar.setColor(LUNAR_TEXT_COLOR);
                canvas.drawText(desc, textLeft, lunarY, mPaintLunar);
            } else {
                mPaintLunar.setColor(DATE_GREY_TEXT_COLOR);
                canvas.drawText(desc, textLeft, lunarY, mPaintLunar);
            }
        }
    }

    /**
     * 绘制标记
     *
     * @param canvas     画布
     * @param cx         x坐标（圆中心点x坐标）
     * @param cy         y坐标（圆中心点y坐标）
     * @param isSelected 是否选中
     * @param bgColor    标记颜色
     */
    private void drawMark(Canvas canvas, float cx, float cy, boolean isSelected, int bgColor) {
        // The mark paint is recolored for each mark, so the last color set carries over to the
        // next drawMark call.
        mPaintColorMark.setColor(bgColor);

        canvas.drawCircle(cx, cy, mMarkRadius, mPaintColorMark);
    }

    /**
     * 绘制选中日期背景
     *
     * @param canvas 画布
     */
    private void drawSelectedCell(Canvas canvas, float left, float top) {
        if (mCellSelectedBG != null) {
            //绘制选中背景
            canvas.drawBitmap(mCellSelectedBG, left, top, null);
        } else {
            // Undoes the centering offset applied to leftSelectedCell, so the fallback rectangle
            // covers the whole cell.
            float cellLeft = left - (mCellWidth - mCellSelectedBGWidth) / 2.0f;
            canvas.drawRect(new RectF(cellLeft, top, cellLeft + mCellWidth, top + mCellHeight), mPaintSelectedBg);
        }
    }

    /**
     * 绘制当天日期背景
     *
     * @param canvas 画布
     */
    private void drawToday(Canvas canvas, float left, float top) {
        if (mCellTodayBG != null) {
            //绘制当天背景
            canvas.drawBitmap(mCellTodayBG, left, top, null);
        } else {
            // Same offset reversal as drawSelectedCell; the red stroke outlines the full cell when
            // no today bitmap is set.
            float cellLeft = left - (mCellWidth - mCellSelectedBGWidth) / 2.0f;
            canvas.drawRect(new RectF(cellLeft, top, cellLeft + mCellWidth, top + mCellHeight), mPaintTodayBg);
        }
    }

    /**
     * @param canvas         画布
     * @param cellLeft       cell所在的位置
     * @param baseY          文字y坐标
     * @param isWorkday True 节假日 False 工作日
     * @param isThisMonth   当月还是上下月
     */
    private void drawWeekdayAndHoliday(Canvas canvas, float cellLeft, float baseY, boolean isWorkday, boolean isThisMonth) {
        // true draws the holiday text in green and false draws the workday text in orange; both
        // are measured with the lunar paint and drawn with the label paint.
        if (isWorkday) {
            float holidayWidth = mPaintLunar.measureText(mHolidayText);
            float center = cellLeft + mCellWidth / 2.0F;
            float holidayLeft = center - holidayWidth / 2.0F;
            mPaintWeekdayAndWekend.setColor(HOLIDAY_TEXT_COLOR);
            canvas.drawText(mHolidayText, holidayLeft, baseY, mPaintWeekdayAndWekend);
        } else {
            float weekdayWidth = mPaintLunar.measureText(mWeekDayText);
            float center = cellLeft + mCellWidth / 2.0F;
            float weedayLeft = center - weekdayWidth / 2.0F;
            mPaintWeekdayAndWekend.setColor(WEEKDAY_TEXT_COLOR);
            canvas.drawText(mWeekDayText, weedayLeft, baseY, mPaintWeekdayAndWekend);
        }

    }

    /**
     * 绘制星期背景和文字
     *
     * @param canvas 画布
     */
    private void drawWeek(Canvas canvas) {
        // 绘制星期背景
        canvas.drawRect(new Rect(0, 0, mWidth, mWeekHeight), mPaintWeekBg);
        // Vertically centers the header text by placing the baseline a third of the text height
        // below the header's midpoint.
        float y = mWeekHeight / 2 + mTextHeight / 3.0F;
        // 绘制星期文本
        int textWidth = 0;
        for (int i = 0; i < 7; i++) {
            String text = getDayOfWeekTxt(mFirstDayOfWeek + i);
            // Only the first label is measured, so all seven labels are centered using that one
            // width.
            if (textWidth == 0) {
                textWidth = (int) mPaintDate.measureText(text);
            }
            float x = i * mCellWidth + mCellWidth / 2.0F - textWidth / 2;
            canvas.drawText(text, x, y, mPaintDate);
        }
    }

    /**
     * 生成按下日期矩形
     *
     * @param x X坐标
     * @param y Y坐标
     */
    private void genDownRect(float x, float y) {
        // Besides building the rectangle, this also sets mDownIndex through getTouchPos.
        int[] xy = getTouchPos(x, y);
        if (xy == null) {
            mDownRect = null;
        } else {
            // Index 1 of the array is the column and index 0 the row; the rectangle has no header
            // offset.
            int left = (int) (xy[1] * mCellWidth);
            int top = (int) (xy[0] * mCellHeight);
            mDownRect = new Rect(left, top, (int) (left + mCellWidth), (int) (top + mCellHeight));
        }
    }

    /**
     * 根据星期索引获得星期文字
     *
     * @param type 星期索引
     * @return 星期文字
     */
    private String getDayOfWeekTxt(int type) {
        String text = "";
        // Folds week-start offsets past Saturday back into 1–7; e.g. a Monday start (2) plus 6
        // gives 8, which becomes 1 (Sunday). The largest input, 7 + 6 = 13, becomes 6 (Friday),
        // and 7 itself is left unchanged.
        if (type > 7) {
            type = type % 7;
        }
        switch (type) {
            case Calendar.SUNDAY:
                text = mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_sunday"));
                break;
            case Calendar.MONDAY:
                text = mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_monday"));
                break;
            case Calendar.TUESDAY:
                text = mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_tuesday"));
                break;
            case Calendar.WEDNESDAY:
                text = mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_wednesday"));
                break;
            case Calendar.THURSDAY:
                text = mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_thursday"));
                break;
            case Calendar.FRIDAY:
                text = mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_friday"));
                break;
            case Calendar.SATURDAY:
                text = mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_saturday"));
                break;
            // Any value outside 1–7 yields an empty label.
            default:
                break;
        }

        return text;
    }

    /**
     * 获取月日历第一天真实的日历
     *
     * @param cal 此月日历
     * @return 月日历第一天真实的日历
     */
    public static Calendar getFirstCellCal(Calendar cal) {
        // Steps back from the month's first day by the number of leading cells from the previous
        // month; the clone leaves the caller's calendar untouched.
        int lastMonthDays = getLastMonthDays(cal);
        Calendar firstDay = (Calendar) cal.clone();
        firstDay.add(Calendar.DATE, -lastMonthDays);
        return firstDay;
    }

    /**
     * 获取每月第一天所有的一周中是上个月的日期
     *
     * @param firstday 每月第一天
     * @return 每月第一天所有的一周中是上个月的日期
     */
    private static int getLastMonthDays(Calendar firstday) {
        int weekDay = firstday.get(Calendar.DAY_OF_WEEK);
        // Counts how many cells before day 1 belong to the previous month. With a Sunday start and
        // a month starting Wednesday (4), 4 − 1 = 3 leading cells.
        int lastMonthDays = weekDay - mFirstDayOfWeek;
        if (lastMonthDays < 0) {
            // Wraps negative differences; e.g. a month starting Monday (2) with a Wednesday start
            // (4) gives 2 − 4 = −2, then 7 − 2 = 5.
            lastMonthDays = 7 + lastMonthDays;
        }
        return lastMonthDays;
    }

    /**
     * 获得某天在日历中所处行的索引
     *
     * @param cal 日期
     * @return 行的索引
     */
    public static int getRowIndexForCalendar(Calendar cal) {
        Calendar tempCal = (Calendar) cal.clone();

        tempCal.set(Calendar.DAY_OF_MONTH, 1);
        int lastDays = getLastMonthDays(tempCal);
        // Zero-based row of the day: with 3 leading cells, day 15 lands at (3 + 15 − 1) / 7 = 2,
        // the third row.
        int rowIndex = (lastDays + cal.get(Calendar.DATE) - 1) / 7;

        return rowIndex;
    }

    /**
     * 获得触控位置
     *
     * @param x X坐标
     * @param y Y坐标
     * @return 触控位置数组（int[0]： 行索引。 int[1]：列索引）
     */
    private int[] getTouchPos(float x, float y) {
        int[] rowCol = null;
        // Touches on the weekday header return null, which clears mDownRect.
        if (y > mWeekHeight) {
            // The column is taken as a fraction of the full view width; the row divides the offset
            // below the header by the six-row grid height, e.g. y − header = 500 with 154-pixel
            // cells gives (500 / 924) × 6 = row 3.
            int col = (int) (x / mWidth * 7);
            int rowHeight = (int) (mCellHeight * ROW_COUNT);
            int row = (int) ((y - mWeekHeight) / rowHeight * ROW_COUNT);
            mDownIndex = row * 7 + col;
            rowCol = new int[]{row, col};
        }

        return rowCol;
    }

    /**
     * 初始化
     */
    private void init() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Cell height comes from the screen width, e.g. 1080 px gives 154 px per row, regardless
        // of how wide this view is laid out.
        mCellHeight = (float) Math.floor(width / 7.0f);
        mWeekHeight = DisplayUtil.dipToPx(mContext, WEEK_HEIGHT_DP);
        int markRadius = DisplayUtil.dipToPx(mContext, MARK_RADIUS_DP);
        // On screens 480 px wide or narrower, the mark radius shrinks to two thirds.
        mMarkRadius = width > 480 ? markRadius : markRadius / 1.5f;

        initCalendars();    // 初始化日历
        initPaints();       // 初始化画笔
        // mPaintDate is created in initPaints, so the text height can only be measured after that
        // call.
        Paint.FontMetrics fm = mPaintDate.getFontMetrics();
        mTextHeight = (float) Math.ceil(fm.descent - fm.ascent);
        // Holiday and workday date lists are loaded once per view; drawGrid checks each cell
        // against them.
        mWeekendList = HolidayUtil.getHolidays();
        mWorkdayList = HolidayUtil.getWorkdays();
        mTextVerticalMargin = DisplayUtil.dipToPx(mContext, TEXT_VERTICAL_MARGIN_DP);
        mHolidayText = getResources().getString(PackageUtil.getIdentifierString(mContext, "cx_holiday"));
        mWeekDayText = getResources().getString(PackageUtil.getIdentifierString(mContext, "cx_weekday"));
    }

    /**
     * 初始化日历（注：此初始化适用于每次日期改变）
     */
    private void initCalendars() {
        // 初始化今天
        mToday = (Calendar) mSelectedCal.clone();
        Calendar today = Calendar.getInstance();
        // Keeps mSelectedCal's time-of-day fields and replaces only year, month and day with the
        // current date, so equality checks in drawGrid compare like with like.
        mToday.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        // 初始化每月第一天
        mFirstDay = (Calendar) mSelectedCal.clone();
        // Every month is anchored on day 1; drawGrid and the touch code both start from this
        // value.
        mFirstDay.set(Calendar.DATE, 1);
        // 初始化选中日期所处行的索引
        int lastDays = getLastMonthDays(mFirstDay);
        // Unlike getRowIndexForCalendar, this formula does not subtract 1 from the day.
        mRowIndex = (lastDays + mSelectedCal.get(Calendar.DATE)) / 7;
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // 星期画笔
        mPaintWeekBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWeekBg.setStyle(Paint.Style.FILL);
        mPaintWeekBg.setColor(Color.parseColor("#aaaadd"));

        // 日期画笔
        Typeface commonTypeface = DisplayUtil.getTypeface(mContext);
        mPaintDate = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDate.setTypeface(commonTypeface);
        mPaintDate.setStyle(Paint.Style.FILL);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The size in scaled pixels is converted to device pixels and truncated to an int.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, dm);
        mPaintDate.setTextSize(textSize);
        mPaintDate.setColor(DATE_TEXT_COLOR);

        // 选中日期画笔
        mPaintSelectedDate = new Paint(mPaintDate);
        mPaintSelectedDate.setColor(DATE_TEXT_SELECTED_COLOR);

        // 节日日期画笔
        mPaintFestivalDate = new Paint(mPaintDate);
        mPaintFestivalDate.setColor(FESTIVAL_TEXT_COLOR);

        // 灰色日期画笔
        mPaintGreyDate = new Paint(mPaintDate);
        mPaintGreyDate.setColor(DATE_GREY_TEXT_COLOR);

        mPaintTodayBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTodayBg.setStyle(Paint.Style.STROKE);
        mPaintTodayBg.setColor(Color.RED);
        mPaintTodayBg.setStrokeWidth(STROKE_WIDTH);

        // 选中日期背景画笔
        mPaintSelectedBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintSelectedBg.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintSelectedBg.setColor(Color.GREEN);

        int weekendTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, WEEKDAY_AND_WEEKEND_TEXT_SIZE_SP, dm);
        // 星期节假日
        mPaintWeekdayAndWekend = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWeekdayAndWekend.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintWeekdayAndWekend.setTextSize(weekendTextSize);

        // 日期下标记画笔
        mPaintColorMark = new Paint(mPaintDate);

        // 节日画笔
        mPaintFestival = new Paint(mPaintDate);
        int factoryDateSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LUNAR_ANR_FESTIVAL_SIZE_SP, dm);
        mPaintFestival.setTextSize(factoryDateSize);
        mPaintFestival.setColor(FESTIVAL_TEXT_COLOR);

        // 农历画笔
        mPaintLunar = new Paint(mPaintFestival);
        mPaintLunar.setColor(LUNAR_TEXT_COLOR);

    }

    /**
     * 执行日期重复被点击
     */
    private void performCellAgainClick() {
        if (mCellClickListener != null) {
            // Only fires when a listener is set; without one, a repeat click is silent.
            playSoundEffect(SoundEffectConstants.CLICK);
            mCellClickListener.onCellAgainClick();
        }
    }

    /**
     * 执行日期被点击
     *
     * @param targetCal 目标日历（被点击的日期）
     */
    private void performCellClick(Calendar targetCal) {
        // 记录此次选中的日期
        mSelectedCal = targetCal;

        if (mCellClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            mCellClickListener.onCellClick(mSelectedCal.getTimeInMillis());
        }
    }

    /**
     * 执行禁用日期被点击
     *
     * @param disableTargetCal 被点击非法日期
     */
    private void performDisableCellClick(Calendar disableTargetCal) {
        // Dates in years outside 1901–2020 are ignored, the same range drawGrid leaves blank.
        if (disableTargetCal.get(Calendar.YEAR) < 1901 || disableTargetCal.get(Calendar.YEAR) > 2020) {
            return;
        }
        if (mCellClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            mCellClickListener.onDisableCellClick(disableTargetCal.getTimeInMillis());
        }
    }

    /**
     * 获得日历值
     *
     * @return 日历值
     */
    public Calendar getCalendar() {
        // Returns a copy, so callers cannot change the selection without going through setup().
        return (Calendar) mSelectedCal.clone();
    }

    /**
     * 获取此日历控件高度
     *
     * @return 此日历控件高度
     */
    public int getViewHeight() {
        return mHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制日期格子
        drawGrid(canvas, mFirstDay);
        // 绘制星期
        if (mWeekHeight != 0) {
            drawWeek(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height is six cell heights plus the header; the width is taken from the spec whatever
        // its mode.
        setMeasuredDimension(widthSize, (int) (mCellHeight * ROW_COUNT) + mWeekHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        // 定义日期格子最新宽度
        mCellWidth = mWidth / 7.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture so the matching ACTION_UP is delivered here.
                genDownRect(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                // Fires only if the finger is released within the cell it went down on.
                if (mDownRect == null || mDownRect.contains((int) x, (int) (y - mWeekHeight))) {
                    Calendar calendar = getFirstCellCal(mFirstDay);
                    // mDownIndex is the 0-based cell index, so adding it to the first visible day
                    // gives the tapped date.
                    calendar.add(Calendar.DATE, mDownIndex);
                    // 非本月日期不可点击
                    if (CalendarUtil.compareMonth(calendar, mFirstDay) == 0) {
                        mRowIndex = mDownIndex / 7;
                        // Compares only the day of the month; this is enough because the tapped
                        // date has already been checked to be in the shown month.
                        if (calendar.get(Calendar.DATE) == mSelectedCal.get(Calendar.DATE)) {
                            performCellAgainClick();
                        } else {
                            performCellClick(calendar);
                        }
                        // Breaks out here so that out-of-month taps fall through to the shared
                        // break without redrawing.
                        invalidate();
                        break;
                    } else {
                        performDisableCellClick(calendar);
                    }
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setCellBitmap(Bitmap todayBG, Bitmap cellSelectedBG) {
        mCellTodayBG = todayBG;
        mCellSelectedBG = cellSelectedBG;
        if (mCellSelectedBG != null) {
            mCellSelectedBGHeight = mCellSelectedBG.getHeight();
            mCellSelectedBGWidth = mCellSelectedBG.getWidth();
            // Vertically centers the bitmap in the cell; e.g. 154-pixel cells with a 120-pixel
            // bitmap give a 17-pixel top margin.
            mCellMarginTop = (mCellHeight - mCellSelectedBGHeight) / 2.0f;
        }
    }

    /**
     * 指定日历首日
     *
     * @param firstDayOfWeek 每周第一天（1到7）
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        // Values outside 1–7 are ignored, but the view is still invalidated.
        if (firstDayOfWeek > 0 && firstDayOfWeek <= 7) {
            mFirstDayOfWeek = firstDayOfWeek;
        }
        invalidate();
    }

    /**
     * 设置农历及节日的文字信息
     *
     * @param cellDescs 农历及节日
     */
    public void setLunarAndFestivalDescList(List<CellDay> cellDescs) {
        // A null list is ignored and the current captions are kept; any other list replaces them.
        if (cellDescs != null) {
            mLunarAndFestivalDescList.clear();
            mLunarAndFestivalDescList.addAll(cellDescs);
            invalidate();
        }
    }

    /**
     * 设置格子点击事件
     *
     * @param listener 格子点击事件
     */
    public void setOnCellClickListener(OnCellClickListener listener) {
        mCellClickListener = listener;
    }

    /**
     * 配置日历
     *
     * @param selectCal     选中的日历实例
     * @param firstPosition 选中的日（超过当月天数时取当月最后一天）
     */
    public void setup(Calendar selectCal, int firstPosition) {
        EvtLog.d(TAG, "setup: " + CalendarUtil.formatDateSimple(selectCal)+", "+firstPosition);
        // Works on a clone, so later changes by the caller do not move the selection.
        mSelectedCal = (Calendar) selectCal.clone();
        int daysInMonth = CalendarUtil.getDaysInMonth(selectCal);
        // Clamps the requested day to the month length; e.g. 31 in a 28-day month selects day 28.
        mSelectedCal.set(Calendar.DAY_OF_MONTH, Math.min(firstPosition, daysInMonth));
        // Must run after mSelectedCal is set, since today, the first day and the row index are all
        // derived from it.
        initCalendars();
        //提示：需要刷新界面
        invalidate();
    }

    /**
     * 显示标记
     *
     * @param markData 显示标记数据，标记数需与当月天数一致
     */
    public void showMarks(Map<Integer, Integer> markData) {
        if (markData != null) {
            mMarkData.clear();
            int daysInMonth = CalendarUtil.getDaysInMonth(mSelectedCal);
            // 必须确保标记数据数等于此月份天数
            if (markData.size() == daysInMonth) {
                mMarkData.putAll(markData);
            }
            invalidate();
        }
    }

    /**
     * 显示选中日期
     *
     * @param showMark 是否显示选中日期
     */
    public void showSelectedDay(boolean showMark) {
        mShowSelectedDate = showMark;
        invalidate();
    }

    /** 格子点击事件 */
    public interface OnCellClickListener {

        /** 禁用日期格子点击 */
        void onDisableCellClick(long timeMillis);

        /** 重复日期点击 */
        void onCellAgainClick();

        /** 属于本月日期格子点击 */
        void onCellClick(long timeMillis);

    }
}
