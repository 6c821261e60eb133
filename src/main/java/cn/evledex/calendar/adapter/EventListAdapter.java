/*
 * Lists one day's events in a ListView. The caller replaces the whole event list through
 * addCEventList, and getView binds each VEvent to a recycled row showing its start and end times
 * as HH:mm, a colour circle, a reminder icon and the title. Tapping a row opens
 * ScheduleDetailActivity with that event passed as the "schedule" extra. Layouts, view ids and
 * strings are looked up by name at run time through PackageUtil.
 */
package cn.evledex.calendar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.helper.CalendarHooks;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.ui.ScheduleDetailActivity;
import cn.evledex.calendar.ui.widget.CricleView;
import cn.evledex.library.util.DateUtil;
import cn.evledex.library.util.PackageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 在日历界面日程列表adapter
 */
public class EventListAdapter extends SlowBaseAdapter {
	static final String TAG = "EventListAdapter";
	private Activity mActivity;
	private Resources mRes;
	private LayoutInflater mInflater;
	private List<VEvent> mVEvents;
	private Calendar mCurrentCalendar;
	private Calendar mDisplayCalendar;

	private Typeface sTHeiti_Light = null;

	@SuppressWarnings("deprecation")
	public EventListAdapter(Activity activity, Calendar date) {
		mActivity = activity;
		mDisplayCalendar = date;
		mRes = mActivity.getResources();
		mInflater = activity.getLayoutInflater();
		sTHeiti_Light = DisplayUtil.getTypeface(activity);
		mVEvents = new ArrayList<VEvent>();
		mCurrentCalendar = Calendar.getInstance();
	}

	/**
	 * Caches a row's child views so that findViewById runs only when a row is first inflated, not
	 * each time the row is recycled.
	 */
	private class Holder {
		TextView startTimeView;
		TextView endTimeView;
		CricleView separateView;
		TextView tileView;
		TextView addressView;
		ImageView btnRemind;
	}

	/**
	 * getView creates a new listener on each bind, so a recycled row always opens the event it
	 * currently shows.
	 */
	private class ItemClickListener implements View.OnClickListener {
		private VEvent event = null;

		public ItemClickListener(VEvent event) {
			this.event = event;
		}

		@Override
		public void onClick(View v) {
			redirectToAddScheduleActivity(event);
		}
	}

	final void redirectToAddScheduleActivity(VEvent event) {
		Intent intent = new Intent(mActivity.getApplicationContext(),
				ScheduleDetailActivity.class);
		intent.putExtra("schedule", event);
		mActivity.startActivity(intent);
	}

	/**
	 * Clears the list before adding, so calling this twice with the same day's events shows them
	 * only once. A null argument reaches addAll after the list has already been cleared.
	 */
	public void addCEventList(List<VEvent> vevnet) {
		if (mVEvents != null) {
			mVEvents.clear();
			mVEvents.addAll(vevnet);
			notifyDataSetChanged();
		}
	}

	/**
	 * Both scroll hooks are empty, so rows bind the same way whether the list is scrolling or
	 * idle.
	 */
	@Override
	public void bindScrollIdleView(View view, Object object) {
	}

	@Override
	public void bindScrollView(View view, Object object) {
	}

	/**
	 * 清除数据
	 */
	public void clear() {
		if (mVEvents != null) {
			mVEvents.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mVEvents.size();
	}

	@Override
	public Object getItem(int position) {
		return mVEvents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order and change whenever
		// addCEventList replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VEvent cEvent = (VEvent) getItem(position);
		Holder holder;
		View view;
		if (convertView == null) {
			view = mInflater.inflate(PackageUtil.getIdentifierLayout(
					mActivity, "cx_schedule_listview_item"), null);
			holder = getHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}

		String startDate = DateUtil.fmtTimeMillsToString(
				cEvent.getDtstart(), DateUtil.getSimpleDateFormat("HH:mm"));
		String endDate = DateUtil.fmtTimeMillsToString(cEvent.getDtend(),
				DateUtil.getSimpleDateFormat("HH:mm"));
		// The row may be recycled from an item whose end time was hidden, so it is made visible
		// again before deciding.
		holder.endTimeView.setVisibility(View.VISIBLE);
		// The comparison uses the formatted minutes. For example, 09:00:10 to 09:00:50, or 09:00
		// one day to 09:00 the next, shows only "09:00".
		if (startDate.equals(endDate)) {
			holder.startTimeView.setText(startDate);
			holder.endTimeView.setVisibility(View.GONE);
		} else {
			holder.startTimeView.setText(startDate);
			holder.endTimeView.setText(endDate);
		}
		
		// Only enable == 1 shows the reminder icon. Both branches set the visibility so that a
		// recycled row loses any earlier state.
		if(cEvent.getEnable() == 1) {//是否有提醒
			holder.btnRemind.setVisibility(View.VISIBLE);
		} else {
			holder.btnRemind.setVisibility(View.GONE);
		}
		
		// If the colour fails to parse, the error is logged and setColor is skipped for this row.
		try {
			int colorNum = DisplayUtil.parseColor(mActivity, cEvent.getColor());
			holder.separateView.setColor(colorNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tileView.setText(getEventTitle(cEvent));
		view.setOnClickListener(new ItemClickListener(cEvent));
		return view;

	}

	/**
	 * A null event gives an empty title. For birthdays, the cx_birthday string is appended
	 * directly after the title, with no separator.
	 */
	private String getEventTitle(VEvent event) {
		String eventName = "";
		if (event == null) {
			return eventName;
		}
		
		if (event.getSpecialType() == VEvent.SPECIALTYPE_BIRTHDAY) {
			eventName = event.getTitle()
					+ (mActivity.getString(PackageUtil
							.getIdentifierString(mActivity,
									"cx_birthday")));
		} else {
			eventName = event.getTitle();
		}
		return eventName;
	}

	private Holder getHolder(View view) {
		Holder holder = new Holder();
		holder.startTimeView = (TextView) view.findViewById(PackageUtil
				.getIdentifierId(mActivity, "cx_sche_time_start"));
		holder.endTimeView = (TextView) view.findViewById(PackageUtil
				.getIdentifierId(mActivity, "cx_sche_time_end"));
		holder.separateView = (CricleView) view.findViewById(PackageUtil
				.getIdentifierId(mActivity, "cx_separate"));
		holder.tileView = (TextView) view.findViewById(PackageUtil
				.getIdentifierId(mActivity, "cx_sche_title"));
		holder.btnRemind = (ImageView) view.findViewById(PackageUtil
				.getIdentifierId(mActivity, "cx_btn_remind_smart"));
		return holder;
	}

	/**
	 * Both notify overrides reset mCurrentCalendar to the current time before the list redraws.
	 */
	@Override
	public void notifyDataSetChanged() {
		mCurrentCalendar = Calendar.getInstance();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		mCurrentCalendar = Calendar.getInstance();
		super.notifyDataSetInvalidated();
	}

	/**
	 * Stores the caller's Calendar object itself, so later changes the caller makes to it are seen
	 * here.
	 */
	public void setDisplayCalendar(Calendar calendar) {
		mDisplayCalendar = calendar;
	}
}
