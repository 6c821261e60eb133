/*
 * Backs a ViewPager with one page per day, counted by CalendarUtil.countDaysInYears between the
 * configured start and end years. Each page has a ListView driven by its own EventListAdapter and
 * a date header. instantiateItem builds a page and stores its adapter, list and header in
 * SparseArrays keyed by position. setCEventList, clearCEventList and updateSelectedDate work only
 * on the current page's entries. onPageSelected and selectItemByCalendar convert between a page
 * position and a Calendar and keep that day in mCalendar. setViewPager must run before any page is
 * created or any of these methods is called, because they all read the pager's current item.
 */
package cn.evledex.calendar.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.helper.CalendarUtil;
import cn.evledex.calendar.listener.SlowAdapterOnScrollListener;
import cn.evledex.calendar.ui.fragment.ShowCalendarFragment;
import cn.evledex.calendar.ui.widget.ScrollSlidingUpPanelLayout;
import cn.evledex.library.util.DateUtil;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 日历day界面列表
 * 
 */
public class EventPagerAdapter extends PagerAdapter implements CalendarPager {
	static final String TAG = "EventPagerAdapter";
	private static final int MSG_SET_DATE_DETAIL_SINGLE = 1;

	private int mDayCount;// 总天数
	private int mStartYear;// 开始年

	/**
	 * True only while selectItemByCalendar moves the pager, so isDoByJump called during that move
	 * tells a jump apart from a swipe.
	 */
	private boolean mDoByJump;

	private Activity mActivity;
	private LayoutInflater mInflater;
	private SparseArray<EventListAdapter> mEventListAdapters;
	private SparseArray<ListView> mEventLists;
	private Calendar mCalendar;
	private SparseArray<TextView> mSelectDateLists;
	private ScrollSlidingUpPanelLayout mPanelLayout;
	private ViewPager mViewPager;

	ShowCalendarFragment mCalFragment;
	/**
	 * The last date given to updateSelectedDate. Once it is set, each newly built page shows this
	 * date in its header instead of the page's own date.
	 */
	private Calendar cToShow = null;
	
	public EventPagerAdapter(Activity activity,
			ScrollSlidingUpPanelLayout panelLayout) {
		mActivity = activity;
		mPanelLayout = panelLayout;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCalendar = Calendar.getInstance();

		// 总天数
		mStartYear = activity.getResources().getInteger(
				PackageUtil.getIdentifierInteger(mActivity, "cx_start_year"));
		int endYear = activity.getResources().getInteger(
				PackageUtil.getIdentifierInteger(mActivity, "cx_end_year"));
		mDayCount = CalendarUtil.countDaysInYears(mStartYear, endYear);

		mEventListAdapters = new SparseArray<EventListAdapter>();
		mEventLists = new SparseArray<ListView>();
		mSelectDateLists = new SparseArray<TextView>();
	}

	private void ensureUi(View v, final int position) {
		ListView listView = (ListView) v.findViewById(PackageUtil
				.getIdentifierId(mActivity, "cx_list"));
		TextView emptyView = (TextView) v.findViewById(PackageUtil
				.getIdentifierId(mActivity, "cx_empty_view"));
		TextView selectDate = (TextView) v.findViewById(PackageUtil
				.getIdentifierId(mActivity, "cx_hand_textview"));
		LinearLayout cScheduleLayout = (LinearLayout) v.findViewById(PackageUtil
				.getIdentifierId(mActivity, "cx_create_schedule"));
		listView.setEmptyView(emptyView);

		// Any page before the current item, however far away, gets mCalendar minus one day, and
		// any page after it gets plus one. For example, with the current item at 100 showing 10
		// April, pages 99 and 97 both get 9 April and page 101 gets 11 April.
		Calendar calendar = (Calendar) mCalendar.clone();
		int idx = mViewPager.getCurrentItem();
		if (position != idx) {
			if (position < idx) {
				calendar.add(Calendar.DAY_OF_YEAR, -1);
			} else {
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			}
		}
		EventListAdapter adapter = getEventListAdapter(mActivity, calendar);
		SlowAdapterOnScrollListener scrollListener = new SlowAdapterOnScrollListener(
				adapter);
		scrollListener.setScrollSlidingUpPanelLayout(mPanelLayout);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);
		// Overwrites any entries already held for this position, so each of the three maps refers
		// to the latest page built there.
		mEventListAdapters.put(position, adapter);
		mEventLists.put(position, listView);
		mSelectDateLists.put(position, selectDate);
		// updateSelectedDate writes only to the current page's header, so a neighbour page built
		// here does not get its text set.
		if (null == cToShow) {
			updateSelectedDate(calendar);
		} else {
			updateSelectedDate(cToShow);
		}
		
		cScheduleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCalFragment.redirectToAddScheduleActivity();
			}
		});

	}

	private EventListAdapter getEventListAdapter(Activity activity,
			Calendar date) {
		return new EventListAdapter(activity, date);
	}

	public void clearCEventList() {
		int idx = mViewPager.getCurrentItem();
		EventListAdapter adapter = mEventListAdapters.get(idx);
		if (adapter != null) {
			adapter.setDisplayCalendar(mCalendar);
			adapter.clear();
		}
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		// The current page's adapter and list are kept even when its view is destroyed, so
		// setCEventList can still find them.
		if (position != mViewPager.getCurrentItem()) {
			mEventListAdapters.remove(position);
		}
		if (position != mViewPager.getCurrentItem()) {
			mEventLists.remove(position);
		}
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mDayCount;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of reusing
		// the existing ones.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		EvtLog.d(TAG, "instantiateItem. position: " + position);
		EvtLog.d(TAG,
				"instantiateItem. mViewPager.getCurrentItem(): "
						+ mViewPager.getCurrentItem());
		LinearLayout view = (LinearLayout) mInflater.inflate(PackageUtil.getIdentifierLayout(
				mActivity, "cx_calendar_event_list"), null);
		ensureUi(view, position);
		container.addView(view);
		return view;
	}

	public boolean isDoByJump() {
		return mDoByJump;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Position 0 is 1 January of the start year, and position 31 is 1 February.
	 * Calendar.getInstance keeps the current time of day.
	 */
	public Calendar onPageSelected(int position) {
		EvtLog.d(TAG, "onPageSelected.");
		Calendar calendar = Calendar.getInstance();
		calendar.set(mStartYear, 0, 1);

		calendar.add(Calendar.DAY_OF_YEAR, position);
		mCalendar = calendar;
		updateSelectedDate(mCalendar);
		return calendar;
	}

	public void resetListViewToOrigin() {
		for (int i = 0; i < mEventLists.size(); i++) {
			int key = mEventLists.keyAt(i);
			ListView listView = mEventLists.get(key);
			if (listView != null) {
				listView.setSelection(0);
			}
		}
	}

	@Override
	public void selectItemByCalendar(Calendar calendar) {
		mDoByJump = true;
		mCalendar = (Calendar) calendar.clone();
		// This is the inverse of onPageSelected. The position is the day count for the years
		// before the target year plus DAY_OF_YEAR minus 1, so 3 February adds 33 to that count.
		int year = mCalendar.get(Calendar.YEAR) - 1;
		int dayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);
		int position = CalendarUtil.countDaysInYears(mStartYear, year)
				+ dayOfYear - 1;

		// For a date outside the pager's range the pager stays where it is, but mCalendar and the
		// header still take the new date.
		if (position >= 0 && position < mDayCount) {
			if (mViewPager != null) {
				mViewPager.setCurrentItem(position, false);
			}
		}
		mDoByJump = false;
		updateSelectedDate(calendar);
	}

	/**
	 * Only the current page's adapter gets the events. If that page has not been built yet, the
	 * list is dropped.
	 */
	public void setCEventList(List<VEvent> vevnetList) {
		int idx = mViewPager.getCurrentItem();
		EventListAdapter adapter = mEventListAdapters.get(idx);
		if (adapter != null) {
			adapter.setDisplayCalendar(mCalendar);
			adapter.addCEventList(vevnetList);
		}
	}

	public void setDoByJump(boolean byJump) {
		this.mDoByJump = byJump;
	}

	public void setFragment(ShowCalendarFragment fragment) {
		mCalFragment = fragment;
	}
	
	public void setViewPager(ViewPager viewPager) {
		this.mViewPager = viewPager;
	}
	
	/**
	 * 更新日历
	 */
	@SuppressLint("DefaultLocale")
	public void updateSelectedDate(Calendar calendar) {
		// cToShow is updated even when the current page has no header yet, so a page built later
		// picks up this date.
		cToShow = calendar;
		int index = mViewPager.getCurrentItem();
		TextView textView = mSelectDateLists.get(index);
		StringBuilder date = new StringBuilder().append(DateUtil
				.fmtTimeMillsToString(cToShow.getTimeInMillis(),
						DateUtil.getSimpleDateFormat("MM月dd日")));
		if (textView != null) {
			textView.setText(date.toString());
		}
	}
}
