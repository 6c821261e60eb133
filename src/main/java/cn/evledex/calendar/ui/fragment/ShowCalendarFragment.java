/*
 * Shows the main calendar screen: a month pager, swapped for a week pager while the sliding panel
 * is expanded, above a pager of each day's schedules. Every way of choosing a day, whether a cell
 * tap, a page swipe, the today button or the date dialog, ends in selectDate. selectDate stores a
 * copy in mSelectedCal, moves all three pagers to it and redraws through showEvents. Schedules
 * load a month at a time from EventUtils into the mMonthEvents cache. refresh empties that cache
 * so the next draw rereads the database; it runs on resume, on the two local change broadcasts,
 * and after a label is picked in the popup grid.
 */
package cn.evledex.calendar.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evledex.calendar.adapter.EventPagerAdapter;
import cn.evledex.calendar.adapter.MonthViewPagerAdapter;
import cn.evledex.calendar.adapter.WeekViewPagerAdapter;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.database.dao.LabelDao;
import cn.evledex.calendar.database.model.Label;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.helper.CalendarUtil;
import cn.evledex.calendar.helper.EventUtils;
import cn.evledex.calendar.ui.AddScheduleActivity;
import cn.evledex.calendar.ui.LabelManageActivity;
import cn.evledex.calendar.ui.ScheduleShareListActivity;
import cn.evledex.calendar.ui.widget.LabelGridLayout;
import cn.evledex.calendar.ui.widget.ScrollSlidingUpPanelLayout;
import cn.evledex.calendar.utils.DialogUtils;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.DateUtil;
import cn.evledex.library.util.PackageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历主界面: the month view (the week view while the schedule panel is pulled up), the
 * schedules of the selected day below it, and a label grid that limits both to one label.
 */
public class ShowCalendarFragment extends Fragment implements View.OnClickListener,
		ScrollSlidingUpPanelLayout.PanelSlideListener, LabelGridLayout.ILabelItemClickedListener {

	/** Which pager a cell click came from. */
	public enum ViewPagerType {
		MONTH, WEEK
	}

	/** Told when the label grid folds out (shown) or back in. */
	public interface OnLabelFoldListener {
		void onLabelFold(boolean shown);
	}

	/**
	 * Local broadcast actions that make this fragment reload. They are registered in onCreateView
	 * and unregistered in onDestroy.
	 */
	static final String ACTION_EVENT_CHANGED = "cn.evledex.calendar.EVENT_CHANGED";
	static final String ACTION_LABEL_CHANGED = "cn.evledex.calendar.LABEL_CHANGED";

	private ViewPager mMonthPager;
	private ViewPager mWeekPager;
	private ViewPager mEventPager;
	private MonthViewPagerAdapter mMonthAdapter;
	private WeekViewPagerAdapter mWeekAdapter;
	private EventPagerAdapter mEventAdapter;
	private ScrollSlidingUpPanelLayout mPanel;
	private TextView mTitleView;

	/**
	 * Always holds a private clone, set by selectDate, so later edits to a caller's Calendar don't
	 * move the selection. It keeps the time of day of whatever was passed.
	 */
	private Calendar mSelectedCal = Calendar.getInstance();
	/** Month events by "year-month", each by day of month. */
	private final Map<String, Map<Integer, List<VEvent>>> mMonthEvents = new HashMap<String, Map<Integer, List<VEvent>>>();
	/**
	 * The seven days of the selected week. Key 0 is the week start from CalendarUtil.getWeekStart
	 * and key 6 the last day; the map is rebuilt on each showEvents.
	 */
	private final Map<Integer, List<VEvent>> mWeekEvents = new HashMap<Integer, List<VEvent>>();
	/** seq_no of the label shown, or null for all labels. */
	private String mLabelFilter;
	/**
	 * The entries of the label grid. Index 0 is the made-up "all labels" entry, so a grid position
	 * is also an index here.
	 */
	private final List<Label> mLabels = new ArrayList<Label>();

	private Dialog mDateDialog;
	private PopupWindow mLabelWindow;
	private LabelGridLayout mLabelGrid;
	private OnLabelFoldListener mLabelFoldListener;

	private final BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any schedule or label change sent on the two actions clears the caches and redraws.
			refresh();
		}
	};

	public static ShowCalendarFragment newInstance() {
		return new ShowCalendarFragment();
	}

	/**
	 * Looks up a view id by its resource name through PackageUtil, as for every view here.
	 */
	private int id(String name) {
		return PackageUtil.getIdentifierId(getActivity(), name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity activity = getActivity();
		View root = inflater.inflate(PackageUtil.getIdentifierLayout(activity, "cx_show_calendar_layout"),
				container, false);
		mTitleView = (TextView) root.findViewById(id("cx_month_title_textview"));
		mMonthPager = (ViewPager) root.findViewById(id("cx_month_viewpager"));
		mWeekPager = (ViewPager) root.findViewById(id("cx_week_viewpager"));
		mEventPager = (ViewPager) root.findViewById(id("cx_event_viewpager"));
		mPanel = (ScrollSlidingUpPanelLayout) root.findViewById(id("cx_sliding_panel"));
		mPanel.setPanelSlideListener(this);
		// The six controls share one listener; onClick compares the clicked view's id against each
		// name.
		for (String name : new String[] { "cx_btn_back", "cx_month_title_textview", "cx_imageView2",
				"cx_btn_today", "cx_btn_news", "cx_btn_more" }) {
			root.findViewById(id(name)).setOnClickListener(this);
		}

		mMonthAdapter = new MonthViewPagerAdapter(activity);
		mMonthPager.setAdapter(mMonthAdapter);
		mMonthAdapter.setViewPager(mMonthPager);
		mMonthAdapter.setFragment(this);
		// A swipe selects the date the adapter gives for the new page, unless it reports -1. While
		// the adapter's jump flag is set, one page change is not taken as a choice, and the flag
		// is cleared after it either way.
		mMonthPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				long time = mMonthAdapter.getSelectedDate(position);
				if (!mMonthAdapter.isDoByJump() && time != -1) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(time);
					selectDate(cal);
				}
				mMonthAdapter.setDoByJump(false);
			}
		});

		mWeekAdapter = new WeekViewPagerAdapter(activity);
		mWeekPager.setAdapter(mWeekAdapter);
		mWeekAdapter.setViewPager(mWeekPager);
		mWeekAdapter.setFragment(this);
		mWeekPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				long time = mWeekAdapter.getSelectedDate(position);
				if (!mWeekAdapter.isDoByJump() && time != -1) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(time);
					selectDate(cal);
				}
				mWeekAdapter.setDoByJump(false);
			}
		});

		mEventAdapter = new EventPagerAdapter(activity, mPanel);
		mEventAdapter.setViewPager(mEventPager);
		mEventAdapter.setFragment(this);
		mEventPager.setAdapter(mEventAdapter);
		// This pager selects whatever date its adapter's onPageSelected returns. Unlike the
		// calendar pagers, it leaves its jump flag for the adapter to clear.
		mEventPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (!mEventAdapter.isDoByJump()) {
					selectDate(mEventAdapter.onPageSelected(position));
				}
			}
		});

		IntentFilter filter = new IntentFilter(ACTION_EVENT_CHANGED);
		filter.addAction(ACTION_LABEL_CHANGED);
		// Registered while the view exists; onDestroy removes the registration.
		LocalBroadcastManager.getInstance(activity).registerReceiver(mChangeReceiver, filter);
		// The first draw. The adapters exist by now, so selectDate passes its null guard and shows
		// the day held in mSelectedCal.
		selectDate(mSelectedCal);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so schedules added or edited in another activity
		// appear.
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// getActivity can be null once detached, so the unregister is skipped in that case.
		if (getActivity() != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mChangeReceiver);
		}
		// Closes any open dialog or label popup so neither outlives the fragment.
		dismissDateDialog();
		dismissFoldLabelWindow();
	}

	/**
	 * Makes cal the selected day: every pager turns to it (the one it was chosen in stays), and
	 * the day's schedules and the marks are shown.
	 */
	final void selectDate(Calendar cal) {
		mSelectedCal = (Calendar) cal.clone();
		// Before onCreateView the adapters are null, so only the date is stored. onCreateView
		// later draws it.
		if (mMonthAdapter == null) {
			return;
		}
		mMonthAdapter.selectItemByCalendar(mSelectedCal);
		mWeekAdapter.selectItemByCalendar(mSelectedCal);
		mEventAdapter.selectItemByCalendar(mSelectedCal);
		// The title shows year and month, for example the third month shows as its four-digit year
		// followed by "年03月".
		mTitleView.setText(DateUtil.fmtTimeMillsToString(mSelectedCal.getTimeInMillis(),
				DateUtil.getSimpleDateFormat("yyyy年MM月")));
		showEvents();
	}

	/** Reloads the schedules from the database, after a change or on return to the screen. */
	public void refresh() {
		// Both caches are emptied even before the views exist. The redraw happens only once the
		// adapters do.
		mMonthEvents.clear();
		mWeekEvents.clear();
		if (mMonthAdapter != null) {
			showEvents();
		}
	}

	private void showEvents() {
		// Marks the selected month, then builds the week day by day. A week crossing a month
		// boundary loads the neighbouring month into the cache through dayEvents.
		mMonthAdapter.showCellMarks(getMonthEvents(mSelectedCal));
		Calendar day = CalendarUtil.getWeekStart(mSelectedCal);
		mWeekEvents.clear();
		for (int i = 0; i < 7; i++) {
			mWeekEvents.put(i, dayEvents(day));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		mWeekAdapter.showCellMarks(mWeekEvents);
		// The schedule pager gets the list for the selected day under the current label filter.
		mEventAdapter.setCEventList(getSelectedDayEvents());
	}

	/** The schedules of the selected day, of the label shown. */
	public List<VEvent> getSelectedDayEvents() {
		return dayEvents(mSelectedCal);
	}

	private List<VEvent> dayEvents(Calendar day) {
		// A day with no schedules gets a new empty list, which is not cached.
		List<VEvent> events = getMonthEvents(day).get(day.get(Calendar.DAY_OF_MONTH));
		return events == null ? new ArrayList<VEvent>() : events;
	}

	private Map<Integer, List<VEvent>> getMonthEvents(Calendar cal) {
		// The key joins YEAR and the zero-based MONTH, so the third month of year Y is "Y-2".
		String key = cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH);
		Map<Integer, List<VEvent>> events = mMonthEvents.get(key);
		if (events == null) {
			String account = CalendarSDK.getInstance(getActivity()).getCalAccount().getAccount();
			// Without a filter all visible events load. With one, the NoBirthday variant limited
			// to that label's seq_no is used. Entries are cached under the filter active at load
			// time, which is why onItemClicked calls refresh.
			events = mLabelFilter == null ? EventUtils.getVisibleMonthEvents(cal, account)
					: EventUtils.getVisibleMonthEventsNoBirthday(cal, account, mLabelFilter);
			mMonthEvents.put(key, events);
		}
		return events;
	}

	/** A day of the current month or week was tapped. */
	public void onCellClick(long time, ViewPagerType type) {
		// Both pagers are handled the same way, so type is not read.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		selectDate(cal);
	}

	/** A day of the month before or after was tapped: that month is shown. */
	public void onDisableCellClick(long time) {
		// Selecting the date is enough: selectDate moves the month pager to that day's month.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		selectDate(cal);
	}

	/**
	 * Empties the cache without redrawing. The next getMonthEvents reloads from the database.
	 */
	public void clearCEventMonthMap() {
		mMonthEvents.clear();
	}

	/**
	 * showEvents rebuilds this map on every draw, so clearing it only drops the current week until
	 * then.
	 */
	public void clearCEventWeekMap() {
		mWeekEvents.clear();
	}

	/** Opens the new-schedule screen on the selected day. */
	public void redirectToAddScheduleActivity() {
		Intent intent = new Intent(getActivity(), AddScheduleActivity.class);
		// The Calendar travels as a Serializable extra, so the new screen receives its own copy.
		intent.putExtra(AddScheduleActivity.DATE_KEY, mSelectedCal);
		startActivity(intent);
	}

	/** Shows the day of cal. */
	public void setDisplayCalendar(Calendar cal) {
		selectDate(cal);
	}

	public void setLabelFoldListener(OnLabelFoldListener listener) {
		mLabelFoldListener = listener;
	}

	public void dismissDateDialog() {
		if (mDateDialog != null && mDateDialog.isShowing()) {
			mDateDialog.dismiss();
		}
	}

	public void dismissFoldLabelWindow() {
		if (mLabelWindow != null && mLabelWindow.isShowing()) {
			mLabelWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == id("cx_btn_back")) {
			getActivity().finish();
		} else if (vid == id("cx_btn_today")) {
			// Today includes the current time of day, not midnight.
			selectDate(Calendar.getInstance());
		} else if (vid == id("cx_month_title_textview")) {
			showDateDialog();
		} else if (vid == id("cx_imageView2")) {
			showLabelWindow(v);
		} else if (vid == id("cx_btn_news")) {
			startActivity(new Intent(getActivity(), ScheduleShareListActivity.class));
		} else if (vid == id("cx_btn_more")) {
			startActivity(new Intent(getActivity(), LabelManageActivity.class));
		}
	}

	private void showDateDialog() {
		// The dialog works on a copy, so mSelectedCal changes only when the listener passes that
		// copy to selectDate.
		final Calendar cal = (Calendar) mSelectedCal.clone();
		mDateDialog = DialogUtils.createDateDialog(getActivity(),
				getString(PackageUtil.getIdentifierString(getActivity(), "cx_select_date")), cal,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectDate(cal);
					}
				}, true, false);
		mDateDialog.show();
	}

	private void showLabelWindow(View anchor) {
		// The grid and popup are built on the first open and reused after that.
		if (mLabelGrid == null) {
			mLabelGrid = new LabelGridLayout(getActivity());
			mLabelGrid.setLabelItemClickedListener(this);
			mLabelWindow = new PopupWindow(mLabelGrid.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable together with focus lets the popup close on an outside touch
			// or the back key.
			mLabelWindow.setBackgroundDrawable(new ColorDrawable());
			mLabelWindow.setFocusable(true);
			// The listener is told the grid folded back however the popup closed.
			mLabelWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mLabelFoldListener != null) {
						mLabelFoldListener.onLabelFold(false);
					}
				}
			});
		}
		// The list is rebuilt on each open so label changes show. Entry 0 is a Label with only a
		// name, standing for all labels.
		Label all = new Label();
		all.setLabel_name(getString(PackageUtil.getIdentifierString(getActivity(), "cx_all_labels")));
		mLabels.clear();
		mLabels.add(all);
		mLabels.addAll(DaoManagerFactory.getDaoManager().getDataHelper(LabelDao.class, Label.class)
				.queryAllLabelListOrderByCalType(CalendarSDK.getInstance(getActivity()).getCalAccount().getAccount()));
		mLabelGrid.setLabels(mLabels);
		mLabelWindow.showAsDropDown(anchor);
		if (mLabelFoldListener != null) {
			mLabelFoldListener.onLabelFold(true);
		}
	}

	/** A label of the grid was chosen; position 0 shows all labels. */
	@Override
	public void onItemClicked(int position) {
		// Position 0 clears the filter; any other position filters by that label's seq_no. The
		// refresh drops months cached under the old filter.
		mLabelFilter = position == 0 ? null : mLabels.get(position).getSeq_no();
		mLabelGrid.setSelectedIndex(position);
		dismissFoldLabelWindow();
		refresh();
	}

	/** The shade below the grid was touched. */
	@Override
	public void onTouch() {
		dismissFoldLabelWindow();
	}

	@Override
	public void onPanelExpanded() {
		// Expanding the panel leaves room for one row, so the week pager replaces the month pager.
		mMonthPager.setVisibility(View.GONE);
		mWeekPager.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPanelCollapsed() {
		// Collapsing the panel brings back the full month grid.
		mWeekPager.setVisibility(View.GONE);
		mMonthPager.setVisibility(View.VISIBLE);
	}
}
