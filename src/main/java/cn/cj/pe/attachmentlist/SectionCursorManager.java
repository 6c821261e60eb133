/*
 * Keeps the single shared state behind the grouped message list: the label strings, the last built
 * collapsible and source cursors, and the message ids seen while building, both as a flat list and
 * grouped by header row. buildCollapsibleCursor resets the id lists, then wraps the cursor first
 * in GroupHeaderCursor, which fills them, and then in CollapsibleCursor. The group queries turn a
 * visible position into a header row through the collapsible cursor's map, so
 * buildCollapsibleCursor must have run first.
 */
package cn.cj.pe.attachmentlist;

import android.content.Context;
import android.database.Cursor;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

/**
 * 
 * 邮件列表cursor管理类
 * 
 * 负责对从数据库获取的游标进行封装：按日期插入分组标题（GroupHeaderCursor），
 * 再封装为可折叠分组的CollapsibleCursor
 * 
 */
public final class SectionCursorManager {
	public static SectionCursorManager	instance	= null;
	private CollapsibleCursor			collapsibleCursor;
	private Cursor						sourceCursor;

	public static String				todayLabel	= "今天";
	public static String				yesterdayLabel	= "昨天";
	public static String				sundayLabel	= "星期日";
	public static String				mondayLabel	= "星期一";
	public static String				tuesdayLabel	= "星期二";
	public static String				wednesdayLabel = "星期三";
	public static String				thursdayLabel	= "星期四";
	public static String				fridayLabel	= "星期五";
	public static String				saturdayLabel	= "星期六";
	public static String				oneWeekAgoLabel	= "一周前";
	public static String				twoWeeksAgoLabel	= "二周前";
	public static String				threeWeeksAgoLabel	= "三周前";
	public static String				oneMonthAgoLabel	= "一个月前";
	public static String				twoMonthsAgoLabel	= "两个月前";
	public static String				threeMonthsAgoLabel	= "三个月前";
	public static String				earlierLabel	= "更早";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) is index 0.
	 */
	public static String[]				weekdayLabels;

	ArrayList<Long>						allIds;
	/**
	 * Header row of the grouped cursor to the ids of the messages under it.
	 */
	HashMap<Integer, ArrayList<Long>>	groupedIds;

	static {
		// Label texts come from string resources when the class loads, and labels not assigned
		// here keep their defaults; weekdayLabels is built afterwards so it holds the loaded
		// values.
		Context context = M9.context;

		mondayLabel = context.getString(R.string.monday);
		tuesdayLabel = context.getString(R.string.tuesday);
		wednesdayLabel = context.getString(R.string.wedensday);
		fridayLabel = context.getString(R.string.friday);
		mondayLabel = context.getString(R.string.monday);
		saturdayLabel = context.getString(R.string.saturday);
		sundayLabel = context.getString(R.string.sunday);
		todayLabel = context.getString(R.string.today);
		yesterdayLabel = context.getString(R.string.yestoday);
		oneWeekAgoLabel = context.getString(R.string.lastweek);
		earlierLabel = context.getString(R.string.earlier);

		weekdayLabels = new String[] {
				sundayLabel,
				mondayLabel,
				tuesdayLabel,
				wednesdayLabel,
				thursdayLabel,
				fridayLabel,
				saturdayLabel };
	}

	public static SectionCursorManager getInstance() {

		if (instance == null) {
			instance = new SectionCursorManager();
		}

		return instance;
	}

	static String getDayLabel(long t) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(t);
		// Both days are zero-based days of the year, so daysAgo counts calendar days, not 24-hour
		// spans; e.g. today on day 100 and a message on day 97 gives 3.
		int dataDayOfYear = cal.get(Calendar.DAY_OF_YEAR) - 1;
		int dataYear = cal.get(Calendar.YEAR);
		cal.setTimeInMillis(System.currentTimeMillis());
		int nowDayOfYear = cal.get(Calendar.DAY_OF_YEAR) - 1;
		int nowYear = cal.get(Calendar.YEAR);
		int daysAgo = nowDayOfYear - dataDayOfYear;

		// Across a year boundary the day difference is not used: a message from a later year gets
		// the today label, one from any earlier year the earlier label.
		if (dataYear != nowYear) {
			return nowYear <= dataYear ? todayLabel : earlierLabel;
		} else {
			if (daysAgo <= 0) {
				return todayLabel;
			} else if (daysAgo < 2) {
				return yesterdayLabel;
			} else if (daysAgo < 7) {
				cal.setTimeInMillis(t);
				// Two to six days back names the weekday, e.g. a Wednesday message turns
				// DAY_OF_WEEK 4 into index 3.
				int weekNum = cal.get(Calendar.DAY_OF_WEEK) - 1;
				return weekdayLabels[weekNum];
			} else if (daysAgo < 14) {
				return oneWeekAgoLabel;
			} else if (daysAgo < 21) {
				return twoWeeksAgoLabel;
			} else if (daysAgo < 30) {
				return threeWeeksAgoLabel;
			} else if (daysAgo < 60) {
				return oneMonthAgoLabel;
			} else if (daysAgo < 90) {
				return twoMonthsAgoLabel;
			} else if (daysAgo < 120) {
				return threeMonthsAgoLabel;
			} else {
				return earlierLabel;
			}
		}
	}

	public CollapsibleCursor buildCollapsibleCursor(Cursor c) {

		allIds = new ArrayList<Long>();
		groupedIds = new HashMap<Integer, ArrayList<Long>>();
		this.sourceCursor = c;
		collapsibleCursor = new CollapsibleCursor(this, new GroupHeaderCursor(
				this, c));
		return collapsibleCursor;
	}

	public final ArrayList<Long> getGroupIds(int groupPostion) {

		HashMap<Integer, Integer> positionMap = collapsibleCursor.positionMap;

		// Returns null unless the visible position maps to a grouped row that opened a group, that
		// is a header.
		if (groupedIds != null && positionMap != null
				&& positionMap.get(groupPostion) != null
				&& groupedIds.get(positionMap.get(groupPostion)) != null) {
			return groupedIds.get(positionMap.get(groupPostion));
		} else {
			return null;
		}
	}

	public final boolean isGroupFullySelected(int groupPostion,
			Set<Long> selectedIds) {

		HashMap<Integer, Integer> positionMap = collapsibleCursor.positionMap;
		if (groupedIds != null
				&& positionMap != null
				&& positionMap.get(groupPostion) != null
				&& groupedIds.get(positionMap.get(groupPostion)) != null) {
			// True only when every id of the group is in selectedIds; any missing id, or a
			// non-header position, gives false.
			for (Long id : groupedIds.get(positionMap.get(groupPostion))) {
				if (!selectedIds.contains(id)) {
					return false;
				}
			}

			return true;

		} else {
			return false;
		}
	}

	public final ArrayList<Long> getAllIds() {
		return allIds;
	}

	public final Cursor getSourceCursor() {
		return sourceCursor;
	}

}
