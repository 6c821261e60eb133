/*
 * Builds and recycles month-grid pages for a ViewPager, one page per month from mStartYear to
 * mEndYear, and keeps the selected date in step across swipes, jumps and cell taps.
 * instantiateItem creates or reuses a MonthView held in mMonthViewArray by position and sets it on
 * that position's month. It also starts a background thread whose lunar and festival results come
 * back through mHandler. getSelectedDate and selectItemByCalendar shift mCurrentIndex and
 * mLastIndex, which instantiateItem then reads to choose which page shows a selection and which
 * one drops it. setViewPager must be called before any page is built, and setFragment before a
 * jump to another month.
 */
package cn.evledex.calendar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.thread.ExecutorThreadFactory;
import cn.evledex.calendar.helper.CalendarUtil;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.helper.EventMessage;
import cn.evledex.calendar.ui.entity.CellDay;
import cn.evledex.calendar.ui.fragment.ShowCalendarFragment;
import cn.evledex.calendar.ui.fragment.ShowCalendarFragment.ViewPagerType;
import cn.evledex.calendar.ui.widget.MonthView;
import cn.evledex.calendar.utils.MakeLunarFestivalDescRunnable;
import cn.evledex.calendar.utils.MakeLunarFestivalDescRunnable$ResultCallBack;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthViewPagerAdapter extends PagerAdapter implements CalendarPager,
        MonthView.OnCellClickListener {

    private static final String TAG = "MonthViewPagerAdapter";

    private static final int MSG_SHOW_MARKS = 1;

    private static final int MSG_SHOW_DATE = 2;

    private static final int MSG_LUNAR_AND_FESTIVAL_REFRESH = 3;

    /**
     * Milliseconds between a page selection and its MSG_SHOW_DATE highlight; a newer selection
     * cancels the pending one first.
     */
    private static final int SHOW_DATE_DELAY = 100;

    private Context mContext;

    private ViewPager mViewPager;

    private int mStartYear;

    private int mEndYear;

    /**
     * Total page count; with the constructor's values it is (2020 - 1901 + 1) * 12 = 1440.
     */
    private int mMonthCount;

    /**
     * Cell bitmaps are decoded once and shared by every MonthView through setCellBitmap.
     */
    private Bitmap mCellToday;

    private Bitmap mCellSelected;

    // 用于记录上次选中日期索引
    private int mLastIndex;

    /**
     * Position of the selected page, 0 before any selection; destroyItem keeps this page cached,
     * and mHandler paints onto it.
     */
    int mCurrentIndex;

    /**
     * Selected date, null until selectItemByCalendar first runs; onCellClick and building the
     * selected page both need it set.
     */
    private Calendar mCurrentCal;

    /**
     * Scratch calendar overwritten on every instantiateItem call, so its value holds only until
     * the next page is built.
     */
    private Calendar mTempCal = Calendar.getInstance();

    private ShowCalendarFragment mCalFragment;

    /**
     * Set by selectItemByCalendar for a programmatic jump, cleared there when no page change
     * happens, and otherwise reset by callers through setDoByJump.
     */
    private boolean mDoByJump;

    /**
     * Views keyed by pager position.
     */
    SparseArray<MonthView> mMonthViewArray;

    public MonthViewPagerAdapter(Context c) {
        mContext = c;
        mStartYear = 1901;
        mEndYear = 2020;
        mMonthCount = (mEndYear - mStartYear + 1) * 12;
        mMonthViewArray = new SparseArray<MonthView>();
        initMonthViewRes();
    }

    /**
     * Maps a date to its page as (year - mStartYear) * 12 + zero-based month, or -1 outside the
     * year range; e.g. a date one year after mStartYear with MONTH 2 gives 1 * 12 + 2 = 14.
     */
    private int getPositionByCalendar(Calendar cal) {
        int selectedYear = cal.get(Calendar.YEAR);
        int selectedMonth = cal.get(Calendar.MONTH);
        if (selectedYear < mStartYear || selectedYear > mEndYear) {
            return -1;
        }
        return (selectedYear - mStartYear) * 12 + selectedMonth;
    }

    private void initMonthViewRes() {
        mCellSelected = BitmapFactory.decodeResource(mContext.getResources(),
                PackageUtil.getIdentifierDrawable(mContext, "cx_cell_seleted"));
        mCellToday = BitmapFactory.decodeResource(mContext.getResources(),
                PackageUtil.getIdentifierDrawable(mContext, "cx_cell_today"));
    }

    // 设置农历节日数据(得到MonthView之后)
    private void startQueryLunarAndFestivalDesc(Calendar cal, final MonthView spareMonthView) {
        // Collects 6 rows of 7 day starts, 42 timestamps 86,400,000 ms apart, from the grid's
        // first cell; cal is read here before the thread starts, so the shared mTempCal passed in
        // may change afterwards.
        long firstCellTime = MonthView.getFirstCellCal(cal).getTimeInMillis();
        List<Long> lunarAndFestivalTimes = new ArrayList<Long>();
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                lunarAndFestivalTimes.add(firstCellTime);
                firstCellTime += 24 * 60 * 60 * 1000L;
            }
        }
        MakeLunarFestivalDescRunnable runnable = new MakeLunarFestivalDescRunnable(lunarAndFestivalTimes);
        runnable.setResultCallBack(new MakeLunarFestivalDescRunnable$ResultCallBack() {
            @Override
            public void onResult(List<CellDay> lunarAndFestivalDayList) {
                // Runs on the worker thread, so the list is posted to mHandler together with its
                // own view; that view receives it even if the selected page has moved since, and a
                // null result is dropped.
                if (lunarAndFestivalDayList != null) {
                    mHandler.sendMessage(EventMessage.obtain(MSG_LUNAR_AND_FESTIVAL_REFRESH,
                            new Object[]{lunarAndFestivalDayList, spareMonthView}));
                }
            }
        });
        ExecutorThreadFactory et = new ExecutorThreadFactory("MakeLunarHolidayDescRunnable Thread");
        et.newThread(runnable).start();
    }

    /**
     * Keeps the selected page's view in the cache after the pager removes it, so getSelectedDate
     * and handler messages still find it; other positions get a new view on their next
     * instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        EvtLog.d(TAG, "destroyItem:" + position + "map count: " + mMonthViewArray.size());
        if (position != mCurrentIndex) {
            mMonthViewArray.remove(position);
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mMonthCount;
    }

    public Calendar getCurrentMonthCal() {
        return mCurrentCal;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page through
     * instantiateItem.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Called with the settled position: remembers the old index in mLastIndex, and when a view is
     * cached there, adopts its calendar as mCurrentCal, schedules the highlight and returns that
     * date in milliseconds; otherwise returns -1 with the indices already moved.
     */
    public long getSelectedDate(int position) {
        mLastIndex = mCurrentIndex;
        mCurrentIndex = position;
        EvtLog.d(TAG, "更新mCurrentIndex：" + mCurrentIndex);
        MonthView monthView = mMonthViewArray.get(position);
        mHandler.removeMessages(MSG_SHOW_DATE);
        if (monthView != null) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_DATE, SHOW_DATE_DELAY);
            mCurrentCal = monthView.getCalendar();
            return mCurrentCal.getTimeInMillis();
        }
        return -1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EvtLog.d(TAG, "instantiateItem:" + position);
        // todayPos is -1 when the current year lies outside the range, so no page matches it.
        Calendar nowCal = Calendar.getInstance();
        int todayPos = getPositionByCalendar(nowCal);

        MonthView monthView = mMonthViewArray.get(position);
        if (monthView == null) {
            monthView = new MonthView(mContext);
            monthView.setOnCellClickListener(this);
            monthView.setCellBitmap(mCellToday, mCellSelected);
            mMonthViewArray.put(position, monthView);
        }

        // Page month is the first day of mStartYear plus position months, so position 14 lands on
        // month index 2 of the following year.
        mTempCal.set(mStartYear, 0, 1);
        mTempCal.add(Calendar.MONTH, position);
        // 根据页面位置预设显示的日期
        if (position == mCurrentIndex) {
            // The selected page takes its day from mCurrentCal and shows the highlight; today's
            // page opens on today's day without one, and every other page opens on day 1.
            monthView.setup(mTempCal, mCurrentCal.get(Calendar.DAY_OF_MONTH));
            monthView.showSelectedDay(true);
        } else if (position == todayPos) {
            monthView.setup(mTempCal, nowCal.get(Calendar.DAY_OF_MONTH));
        } else {
            monthView.setup(mTempCal, 1);
        }

        // 取消上一页的选中状态
        if (Math.abs(mCurrentIndex - mLastIndex) <= mViewPager.getOffscreenPageLimit()) {
            MonthView lastMonthView = mMonthViewArray.get(mLastIndex);
            if (lastMonthView != null) {
                lastMonthView.showSelectedDay(false);
                if (mLastIndex == todayPos) {
                    lastMonthView.setup(lastMonthView.getCalendar(), nowCal.get(Calendar.DAY_OF_MONTH));
                } else {
                    lastMonthView.setup(lastMonthView.getCalendar(), 1);
                }
            }
        }
        container.addView(monthView);

        // Every build, reused views included, starts a new background query for the page's lunar
        // and festival text.
        startQueryLunarAndFestivalDesc(mTempCal, monthView);
        return monthView;
    }

    public boolean isDoByJump() {
        return mDoByJump;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void onCellAgainClick() {
    }

    /**
     * Moves the selected date in place, so mCurrentCal must already exist, then forwards the tap
     * to the fragment tagged as the month pager.
     */
    @Override
    public void onCellClick(long time) {
        mCurrentCal.setTimeInMillis(time);
        if (mCalFragment != null) {
            mCalFragment.onCellClick(time, ViewPagerType.MONTH);
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that creates the
     * adapter; query threads and showCellMarks reach the views through it.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Marks and the delayed highlight go to whichever view sits at mCurrentIndex when
                // the message is handled, not when it was sent.
                case MSG_SHOW_MARKS:
                    MonthView monthView = mMonthViewArray.get(mCurrentIndex);
                    @SuppressWarnings("unchecked")
                    Map<Integer, Integer> markMap = (Map<Integer, Integer>) msg.obj;
                    if (monthView != null) {
                        monthView.showMarks(markMap);
                    }
                    break;
                case MSG_SHOW_DATE:
                    MonthView monthView2 = mMonthViewArray.get(mCurrentIndex);
                    if (monthView2 != null) {
                        monthView2.showSelectedDay(true);
                    }
                    break;
                case MSG_LUNAR_AND_FESTIVAL_REFRESH:
                    // Payload is the {List<CellDay>, MonthView} pair built in
                    // startQueryLunarAndFestivalDesc.
                    Object[] results = (Object[]) msg.obj;
                    List<CellDay> lunarAndFestivalResult = (List<CellDay>) results[0];
                    MonthView spareMonthView = (MonthView) results[1];
                    spareMonthView.setLunarAndFestivalDescList(lunarAndFestivalResult);
                    break;
            }
        }
    };

    @Override
    public void onDisableCellClick(long time) {
        if (mCalFragment != null) {

            mCalFragment.onDisableCellClick(time);
        }
    }

    /**
     * Jumps to cal's month. A date in the already selected month only sets up the current view
     * again. Otherwise the fragment's month event map is cleared and the pager moves without
     * animation; for a jump past the offscreen limit, the target view is left for instantiateItem,
     * which sets it up from mCurrentCal.
     */
    @Override
    public void selectItemByCalendar(Calendar cal) {
        EvtLog.d(TAG, "selectItemByCalendar:" + CalendarUtil.formatDateSimple(cal));

        mDoByJump = true;
        boolean needClearData = true;
        if (mCurrentCal == null) {
            mCurrentCal = Calendar.getInstance();
        } else if (CalendarUtil.compareMonth(mCurrentCal, cal) == 0) {
            // 同一月份不用刷新界面（减少不必要的更新工作）
            needClearData = false;
        }
        // Copies the instant rather than the reference, so later edits to the caller's cal do not
        // move the selection.
        mCurrentCal.setTimeInMillis(cal.getTimeInMillis());
        if (mViewPager != null && needClearData) {
            int todayPos = getPositionByCalendar(cal);
            // No page for this date: returns with mCurrentCal already moved and mDoByJump still
            // true.
            if (todayPos == -1) {
                return;
            }
            mCalFragment.clearCEventMonthMap();
            // Indices are set before setCurrentItem, because the pager can call instantiateItem
            // right away and that method reads both.
            mLastIndex = mCurrentIndex;
            mCurrentIndex = todayPos;
            mViewPager.setCurrentItem(todayPos, false);
            if (Math.abs(mCurrentIndex - mLastIndex) > mViewPager.getOffscreenPageLimit()) {
                return;
            }
            MonthView monthView = mMonthViewArray.get(mCurrentIndex);
            if (monthView != null) {
                monthView.setup(cal, cal.get(Calendar.DAY_OF_MONTH));
                monthView.showSelectedDay(true);
            }
        } else {
            // Reached for the same month or before setViewPager; nothing jumps, so the flag is
            // cleared here.
            mDoByJump = false;
            MonthView monthView = mMonthViewArray.get(mCurrentIndex);
            if (monthView != null) {
                monthView.setup(cal, cal.get(Calendar.DAY_OF_MONTH));
            }
        }
    }

    public void setDoByJump(boolean mDoByJump) {
        this.mDoByJump = mDoByJump;
    }

    public void setFragment(ShowCalendarFragment f) {
        mCalFragment = f;
    }

    public void setViewPager(ViewPager vp) {
        mViewPager = vp;
    }

    /**
     * Reduces each key's events to one colour: the parsed colour of the first event, or -1 when
     * the list is null, empty or starts with null. For example, {3: [e1, e2], 5: []} becomes {3:
     * colour of e1, 5: -1}. The result is posted to mHandler, which hands it to the selected page.
     */
    public void showCellMarks(Map<Integer, List<VEvent>> eventMap) {

        if (eventMap == null)
            return;

        Map<Integer, List<VEvent>> cellMarksMap = new HashMap<Integer, List<VEvent>>();
        cellMarksMap.putAll(eventMap);

        Map<Integer, Integer> markMap = new HashMap<Integer, Integer>();
        for (Map.Entry<Integer, List<VEvent>> entry : cellMarksMap.entrySet()) {
            List<VEvent> eventList = entry.getValue();
            if (eventList != null && !eventList.isEmpty() && eventList.get(0) != null) {
                Integer color = DisplayUtil.parseColor(mContext, eventList.get(0).getColor());
                markMap.put(entry.getKey(), color);
            } else {
                markMap.put(entry.getKey(), -1);
            }
        }
        mHandler.sendMessage(EventMessage.obtain(MSG_SHOW_MARKS, markMap));
    }
}
