/*
 * Builds and recycles one WeekView page per week for a ViewPager, counted from the first day of
 * mStartYear, and keeps the selected date consistent across swipes, jumps and taps. Page numbering
 * comes from CalendarUtil: getCount returns what getWeeksInMonth gives for the year range, and
 * getPositionByCalendar delegates to getWeekNumber. instantiateItem reuses or creates the view
 * held in mWeekViewArray. It sets the view on a date chosen from mCurrentIndex, today or the
 * page's week, then starts a background query whose results return through mHandler.
 * getSelectedDate and selectItemByCalendar shift mCurrentIndex and mLastIndex, and setViewPager
 * must be called before the first page is built.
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
import cn.evledex.calendar.ui.widget.WeekView;
import cn.evledex.calendar.utils.MakeLunarFestivalDescRunnable;
import cn.evledex.calendar.utils.MakeLunarFestivalDescRunnable$ResultCallBack;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekViewPagerAdapter extends PagerAdapter implements CalendarPager,
        WeekView.OnCellClickListener {

    private static final String TAG = "WeekViewPagerAdapter";

    private static final int MSG_SHOW_MARKS = 1;

    private static final int MSG_UPDATE_EVENTS = 2;

    private static final int MSG_SHOW_DATE = 3;

    private static final int MSG_LUNAR_AND_FESTIVAL_REFRESH = 4;

    /**
     * Milliseconds between a page selection and its MSG_SHOW_DATE highlight.
     */
    private static final int SHOW_DATE_DELAY = 100;

    private Context mContext;

    private ViewPager mViewPager;

    private int mStartYear;

    private int mEndYear;

    private int mWeekCount;

    /**
     * Shared cell bitmaps, decoded once and handed to every WeekView.
     */
    private Bitmap mCellToday;

    private Bitmap mCellSelected;

    /**
     * Previously selected position; instantiateItem clears its highlight when it is near the
     * current one.
     */
    private int mLastIndex;

    /**
     * Selected page position, 0 before any selection; destroyItem keeps this page cached, and the
     * handler paints onto it.
     */
    int mCurrentIndex;

    /**
     * Selected date, null until selectItemByCalendar first runs; onCellClick and building the
     * selected page need it.
     */
    private Calendar mCurrentCal;

    /**
     * Scratch calendar overwritten by every instantiateItem call.
     */
    private Calendar mTempCal = Calendar.getInstance();

    private ShowCalendarFragment mCalFragment;

    /**
     * Set by selectItemByCalendar for a programmatic jump, then read and reset by callers through
     * isDoByJump and setDoByJump.
     */
    private boolean mDoByJump;

    SparseArray<WeekView> mWeekViewArray;

    public WeekViewPagerAdapter(Context c) {
        mContext = c;
        mStartYear = 1901;
        mEndYear = 2020;
        // Page count is taken once here from CalendarUtil for the whole year range.
        mWeekCount = CalendarUtil.getWeeksInMonth(mStartYear, mEndYear);
        mWeekViewArray = new SparseArray<WeekView>();
        initWeekViewRes();
    }

    /**
     * selectItemByCalendar treats a result of -1 as a date with no page.
     */
    private int getPositionByCalendar(Calendar cal) {
        return CalendarUtil.getWeekNumber(cal, mStartYear);
    }

    private void initWeekViewRes() {
        mCellSelected = BitmapFactory.decodeResource(mContext.getResources(),
                PackageUtil.getIdentifierDrawable(mContext, "cx_cell_seleted"));
        mCellToday = BitmapFactory.decodeResource(mContext.getResources(),
                PackageUtil.getIdentifierDrawable(mContext, "cx_cell_today"));
    }

    // 设置农历节日数据(得到WeekView之后)
    private void startQueryLunarAndFestivalDesc(Calendar cal, final WeekView spareWeekView) {
        // Seven timestamps one day apart, starting at the first day of cal's week; cal is read
        // before the thread starts, so the shared mTempCal can change afterwards.
        long firstCalOfWeek = WeekView.getFirstCalOfWeek(cal).getTimeInMillis();
        List<Long> lunarAndFestivalTimes = new ArrayList<Long>();
        for (int j = 0; j < 7; j++) {
            lunarAndFestivalTimes.add(firstCalOfWeek);
            firstCalOfWeek += 24 * 60 * 60 * 1000L;
        }
        MakeLunarFestivalDescRunnable runnable = new MakeLunarFestivalDescRunnable(lunarAndFestivalTimes);
        runnable.setResultCallBack(new MakeLunarFestivalDescRunnable$ResultCallBack() {
            @Override
            public void onResult(List<CellDay> lunarAndFestivalDayList) {
                // Runs on the worker thread; the list travels with its own WeekView to mHandler,
                // so it reaches the page it was computed for, and a null result is ignored.
                if (lunarAndFestivalDayList != null) {
                    mHandler.sendMessage(EventMessage.obtain(MSG_LUNAR_AND_FESTIVAL_REFRESH,
                            new Object[]{lunarAndFestivalDayList, spareWeekView}));
                }
            }
        });
        ExecutorThreadFactory et = new ExecutorThreadFactory("MakeLunarHolidayDescRunnable Thread");
        et.newThread(runnable).start();
    }

    /**
     * The selected page's view stays cached after the pager removes it, so getSelectedDate and
     * handler messages can still find it; other positions get a new view from instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        EvtLog.d(TAG, "destroyItem:" + position + "map count: " + mWeekViewArray.size());
        if (position != mCurrentIndex) {
            mWeekViewArray.remove(position);
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mWeekCount;
    }

    public Calendar getCurrentWeekCal() {
        return mCurrentCal;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Invoked with the settled position: makes it mCurrentIndex and remembers the old one. When a
     * view is cached there, it takes that view's calendar as the selected date, posts the
     * highlight after SHOW_DATE_DELAY and returns the date in milliseconds; otherwise it returns
     * -1.
     */
    public long getSelectedDate(int position) {
        mLastIndex = mCurrentIndex;
        mCurrentIndex = position;
        EvtLog.d(TAG, "更新mCurrentIndex：" + mCurrentIndex);
        WeekView weekView = mWeekViewArray.get(position);
        if (weekView != null) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_DATE, SHOW_DATE_DELAY);
            mCurrentCal = weekView.getCalendar();
            return mCurrentCal.getTimeInMillis();
        }
        return -1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EvtLog.d(TAG, "instantiateItem:" + position + " mCurrentIndex: " + mCurrentIndex + " mLastIndex:" + mLastIndex);

        Calendar nowCal = Calendar.getInstance();
        // Position of the current date, compared with each page to choose its initial day.
        int todayPos = getPositionByCalendar(nowCal);

        WeekView weekView = mWeekViewArray.get(position);
        if (weekView == null) {
            weekView = new WeekView(mContext);
            weekView.setOnCellClickListener(this);
            weekView.setCellBitmap(mCellToday, mCellSelected);
            mWeekViewArray.put(position, weekView);
        }

        // Page date is the first day of mStartYear moved forward by position weeks, then set to
        // DAY_OF_WEEK 1 (Calendar.SUNDAY) in that week; position 0 keeps the year's first day,
        // whatever weekday it is.
        mTempCal.set(mStartYear, 0, 1);
        if (position != 0) {
            mTempCal.add(Calendar.WEEK_OF_YEAR, position);
            mTempCal.set(Calendar.DAY_OF_WEEK, 1);
        }
        // 根据页面位置预设显示的日期
        if (position == mCurrentIndex) {
            // The selected page is set up on mCurrentCal with its highlight, today's page on
            // today, and all others on the page date in mTempCal.
            weekView.setup(mCurrentCal);
            weekView.showSelectedDay(true);
        } else if (position == todayPos) {
            weekView.setup(nowCal);
        } else {
            weekView.setup(mTempCal);
        }

        // 取消上一页的选中状态
        if (Math.abs(mCurrentIndex - mLastIndex) <= mViewPager.getOffscreenPageLimit()) {
            WeekView lastWeekView = mWeekViewArray.get(mLastIndex);
            if (lastWeekView != null) {
                lastWeekView.showSelectedDay(false);
                Calendar cCal = lastWeekView.getCalendar();
                if (mLastIndex == todayPos) {
                    cCal.set(Calendar.DAY_OF_MONTH, nowCal.get(Calendar.DAY_OF_MONTH));
                } else {
                    cCal = WeekView.getFirstCalOfWeek(cCal);
                }
                lastWeekView.setup(cCal);
            }
        }
        container.addView(weekView);

        // A query thread starts on every build, reused views included.
        startQueryLunarAndFestivalDesc(mTempCal, weekView);
        return weekView;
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
     * Moves the selected date in place, so mCurrentCal must be non-null, then passes the tap to
     * the fragment as a week pager event.
     */
    @Override
    public void onCellClick(long time) {
        mCurrentCal.setTimeInMillis(time);
        if (mCalFragment != null) {
            mCalFragment.onCellClick(time, ViewPagerType.WEEK);
        }
    }

    /**
     * Created without a Looper, so it handles messages on the thread that built the adapter; query
     * threads and showCellMarks go through it to reach views.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Marks and highlights target the view at mCurrentIndex when the message is
                // handled.
                case MSG_SHOW_MARKS:
                    WeekView weekView = mWeekViewArray.get(mCurrentIndex);
                    @SuppressWarnings("unchecked")
                    Map<Integer, Integer> markMap = (Map<Integer, Integer>) msg.obj;
                    if (weekView != null) {
                        weekView.showMarks(markMap);
                    }
                    break;
                case MSG_SHOW_DATE:
                    WeekView weekView2 = mWeekViewArray.get(mCurrentIndex);
                    if (weekView2 != null) {
                        weekView2.showSelectedDay(true);
                    }
                    break;
                case MSG_LUNAR_AND_FESTIVAL_REFRESH:
                    // Payload built by startQueryLunarAndFestivalDesc: the CellDay list, then the
                    // WeekView.
                    Object[] results = (Object[]) msg.obj;
                    List<CellDay> lunarAndFestivalResult = (List<CellDay>) results[0];
                    WeekView spareWeekView = (WeekView) results[1];
                    spareWeekView.setLunarAndFestivalDescList(lunarAndFestivalResult);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Jumps to the week holding cal. A date in the selected week only sets up the current view
     * again, with the flag cleared. Otherwise the fragment's week event map is cleared and the
     * pager moves without animation; for a jump past the offscreen limit, the target page is left
     * to instantiateItem, which sets it up from mCurrentCal.
     */
    @Override
    public void selectItemByCalendar(Calendar cal) {
        EvtLog.d(TAG, "selectItemByCalendar:" + CalendarUtil.formatDateSimple(cal));
        mDoByJump = true;

        boolean needClearData = true;
        if (mCurrentCal == null) {
            mCurrentCal = Calendar.getInstance();
        } else if (CalendarUtil.isSameWeek(mCurrentCal, cal)) {
            // 同一周不用刷新界面（减少不必要的更新工作）
            needClearData = false;
        }
        // Copies the instant, so the selection does not follow later edits to cal.
        mCurrentCal.setTimeInMillis(cal.getTimeInMillis());

        if (mViewPager != null && needClearData) {
            int todayPos = getPositionByCalendar(cal);
            // No page for this date: leaves with mCurrentCal updated and mDoByJump still true.
            if (todayPos == -1) {
                return;
            }
            mCalFragment.clearCEventWeekMap();
            // Indices change before setCurrentItem, because the pager can call instantiateItem at
            // once, and that method reads both to pick which page to select and which to reset.
            mLastIndex = mCurrentIndex;
            mCurrentIndex = todayPos;
            mViewPager.setCurrentItem(todayPos, false);
            if (Math.abs(mCurrentIndex - mLastIndex) > mViewPager.getOffscreenPageLimit()) {
                return;
            }
            WeekView weekView = mWeekViewArray.get(mCurrentIndex);
            if (weekView != null) {
                weekView.setup(cal);
                weekView.showSelectedDay(true);
            }
        } else {
            // Same week, or no pager yet: nothing jumps, so the flag is cleared.
            mDoByJump = false;
            WeekView weekView = mWeekViewArray.get(mCurrentIndex);
            if (weekView != null) {
                weekView.setup(cal);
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
     * Turns each key's events into one colour: the first event's parsed colour, or -1 for a null
     * list, an empty list or a null first event. For example, {2: [e1, e2], 4: null} becomes {2:
     * colour of e1, 4: -1}. The result is posted to mHandler, which hands it to the selected page.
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
