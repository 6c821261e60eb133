/*
 * Turns server calendar details into VEvent objects, loads visible events from VEventDao for a
 * month, a week or a single day, and groups them into per-day lists. Each public loader computes a
 * half-open range [start, end), queries the DAO and hands the list to a group method. The group
 * method calls fillEventsByDay with a day count and a key mode: the day of the month for month
 * views, or an offset from 0 for week and day views. fillEventsByDay sorts the list in place,
 * advances the Calendar it is given, and applies the recurrence rule chosen by sendInterval. The
 * module also builds weekday-based recurrence labels.
 */
package cn.evledex.calendar.helper;

import android.content.Context;

import cn.evledex.calendar.config.AppConfig;
import cn.evledex.calendar.database.dao.VEventDao;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.database.model.VEvent.VEventComparator;
import cn.evledex.calendar.net.model.response.CalendarDetailResponse;
import cn.evledex.calendar.net.model.response.CalendarDetailResponse.CalendarDetailVar;
import cn.evledex.calendar.ui.entity.IntervalDescriptor;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.DateUtil;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件相关工具方法
 */
public class EventUtils {

	/**
	 * 服务器字段转换为对象字段
	 * 
	 * @param userId
	 *            用户ID
	 * @param response
	 *            服务器返回结果
	 * @return VEvent 日历事件实体
	 */
	public static VEvent toVEvent(String userId, CalendarDetailResponse response) {
		// A missing response or detail yields null rather than a partly filled event; every other
		// field is copied as is.
		if (response == null || response.calendarDetailVar == null) {
			return null;
		}
		CalendarDetailVar detailVar = response.calendarDetailVar;
		VEvent vEvent = new VEvent();

		vEvent.setUser_id(userId);
		vEvent.setSeq_no(detailVar.seqNo);
		vEvent.setIsInvitedCalendar(detailVar.isInvitedCalendar);
		vEvent.setIsSharedCalendar(detailVar.isSharedCalendar);
		vEvent.setLabelId(detailVar.labelId);
		vEvent.setLabelName(detailVar.labelName);
		vEvent.setColor(detailVar.color);
		vEvent.setTitle(detailVar.title);
		vEvent.setContent(detailVar.content);
		vEvent.setSite(detailVar.site);
		// A fresh formatter per call keeps the non-thread-safe SimpleDateFormat unshared; dtStart
		// and dtEnd must follow this pattern to be parsed.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		vEvent.setDtstart(DateUtil.fmtStringToTimeMills(detailVar.dtStart,
				format));
		vEvent.setDtend(DateUtil.fmtStringToTimeMills(detailVar.dtEnd, format));
		vEvent.setAllDay(detailVar.allDay);
		vEvent.setDateDescript(detailVar.dateDescript);
		vEvent.setRecMySms(detailVar.recMySms);
		vEvent.setRecMyEmail(detailVar.recMyEmail);
		vEvent.setRecMobile(detailVar.recMobile);
		vEvent.setRecEmail(detailVar.recEmail);
		vEvent.setSendInterval(detailVar.sendInterval);
		vEvent.setDateFlag(detailVar.dateFlag);
		vEvent.setCalendarType(detailVar.calendarType);
		vEvent.setBeforeType(detailVar.beforeType);
		vEvent.setBeforeTime(detailVar.beforeTime);
		vEvent.setEnable(detailVar.enable);
		// The dirty and deleted flags are cleared because the object is built from server data.
		vEvent.setDirty(0);
		vEvent.setDeleted(0);
		vEvent.setGid(detailVar.gid);
		vEvent.setIsSubCalendar(detailVar.isSubCalendar);
		vEvent.setSpecialType(detailVar.specialType);
		return vEvent;
	}

	/**
	 * 生成重复事件的描述文本
	 * 
	 * @param context
	 *            应用上下文
	 * @param sendInterval
	 *            重复规则类型
	 * @param dateFlag
	 *            周标志
	 * @return String 重复事件的描述文本
	 */
	public static String describeInterval(Context context, int sendInterval,
			String dateFlag) {
		// Delegates the whole text to IntervalDescriptor.toString.
		return new IntervalDescriptor(context, sendInterval, dateFlag)
				.toString();
	}

	/**
	 * 
	 * 根据月份获取日期每天的所有事件
	 * 
	 * @param calendar
	 *            年月信息
	 * @return Map<Integer,List<VEvent>> 每天的事件列表
	 */
	public static Map<Integer, List<VEvent>> getVisibleMonthEvents(
			Calendar calendar, String userId) {
		VEventDao vEventDao = DaoManagerFactory.getDaoManager().getDataHelper(
				VEventDao.class, VEvent.class);
		// Works on a clone so the caller's Calendar stays unchanged; the start is day 1 of the
		// same month at 00:00:00.000.
		Calendar monthStart = (Calendar) calendar.clone();
		monthStart.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
		monthStart.set(Calendar.MILLISECOND, 0);
		Calendar monthEnd = (Calendar) monthStart.clone();
		// Calendar is lenient by default, so month 11 plus one rolls over to month 0 of the next
		// year; the end is the first instant of the next month.
		monthEnd.set(Calendar.MONTH, monthEnd.get(Calendar.MONTH) + 1);
		List<VEvent> monthEvents = vEventDao.queryVisibleEventList(userId,
				monthStart.getTimeInMillis(), monthEnd.getTimeInMillis());
		return groupEventsByDay(monthEvents, monthStart);
	}

	/**
	 * 
	 * 根据月份获取日期每天的非生日事件
	 * 
	 * @param calendar
	 *            年月信息
	 * @return Map<Integer,List<VEvent>> 每天的事件列表
	 */
	public static Map<Integer, List<VEvent>> getVisibleMonthEventsNoBirthday(
			Calendar calendar, String userId, String sortField) {
		VEventDao vEventDao = DaoManagerFactory.getDaoManager().getDataHelper(
				VEventDao.class, VEvent.class);
		Calendar monthStart = (Calendar) calendar.clone();
		monthStart
				.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						1, 0, 0, 0);
		monthStart.set(Calendar.MILLISECOND, 0);
		Calendar monthEnd = (Calendar) monthStart.clone();
		monthEnd.set(Calendar.MONTH, monthEnd.get(Calendar.MONTH) + 1);
		List<VEvent> monthEvents = vEventDao.queryVisibleNoBirthDayEventList(
				userId, monthStart.getTimeInMillis(),
				monthEnd.getTimeInMillis(), sortField);
		return groupEventsByDay(monthEvents, monthStart);
	}

	/**
	 * 获取每天的所有日历事件
	 * 
	 * @return Map<Integer,List<VEvent>> 每天的事件列表
	 */
	public static Map<Integer, List<VEvent>> groupEventsByDay(
			List<VEvent> monthEvents, Calendar monthCalendar) {
		Map<Integer, List<VEvent>> result = new HashMap<Integer, List<VEvent>>();

		if (monthEvents != null && monthCalendar != null) {

			// daysInMonth receives a one-based month because Calendar.MONTH counts from zero; the
			// walk then covers every day of the month, keyed by the day of the month.
			fillEventsByDay(monthEvents, result, monthCalendar,
					CalendarUtil.daysInMonth(monthCalendar.get(Calendar.YEAR),
							monthCalendar.get(Calendar.MONTH) + 1), true);
		}
		return result;
	}

	/**
	 * 
	 * 根据事件周期将事件分配到每一天
	 * 
	 * <ul>
	 * <li>一次性：开始日期至结束日期之间的每一天</li>
	 * <li>按天：开始日期起的每一天</li>
	 * <li>按周：根据 dateFlag 以及事件跨越的天数确定显示的星期</li>
	 * <li>按月：与开始或结束的日相同，或处于其间</li>
	 * <li>按年：与开始或结束的月日相同，或处于其间</li>
	 * </ul>
	 * 
	 * @param monthEvents
	 *            事件列表
	 * @param result
	 *            返回结果：每天的事件List
	 * @param tempCalendar
	 *            起始日期，逐日递增
	 * @param daysIncrement
	 *            天数
	 * @param isMonth
	 *            为 true 时以月中日期为键，否则以偏移天数为键
	 * @return Map<Integer,List<VEvent>> 筛选后的事件结果
	 */
	private static Map<Integer, List<VEvent>> fillEventsByDay(
			List<VEvent> monthEvents, Map<Integer, List<VEvent>> result,
			Calendar tempCalendar, int daysIncrement, boolean isMonth) {
		// Sorts the caller's list in place, so each day's list keeps the VEventComparator order.
		Collections.sort(monthEvents, new VEventComparator());
		// These two Calendars are reused for every event and reset from its millis, which avoids
		// creating objects inside the nested loop.
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		for (int i = 1; i <= daysIncrement; i++) {
			// 每天的事件集合
			List<VEvent> currEvents = new ArrayList<VEvent>();
			for (VEvent vEvent : monthEvents) {
				start.setTimeInMillis(vEvent.getDtstart());
				// Moving the end back one second keeps an event that ends exactly at midnight off
				// the next day; for example, 09:00 to 00:00 the next day ends at 23:59:59 on the
				// first day.
				end.setTimeInMillis(vEvent.getDtend() - 1000);
				// 当前日期早于开始日期
				if (tempCalendar.getTimeInMillis() < start.getTimeInMillis()
						&& !CalendarUtil.isSameDate(tempCalendar, start)) {
					continue;
				}
				// The rule is picked by comparing sendInterval with these AppConfig constants in
				// this order; an event matching none of them is never added to any day.
				if (vEvent.getSendInterval() == AppConfig.codeSuccess) {
					// 一次性
					if (CalendarUtil.isSameDate(tempCalendar, start)
							|| CalendarUtil.isSameDate(tempCalendar, end)
							|| (tempCalendar.after(start) && tempCalendar
									.before(end))) {
						currEvents.add(vEvent);
					}
				} else if (vEvent.getSendInterval() == AppConfig.maxRetry) {
					// 按天循环
					currEvents.add(vEvent);
				} else if (vEvent.getSendInterval() == AppConfig.retryInterval) {
					// 按周循环
					String flag = vEvent.getDateFlag();
					// The span of one occurrence in days widens the weekday flags, so a multi-day
					// weekly event also appears on the days it runs into.
					int amount = CalendarUtil.daysBetween(start, end);
					flag = expandWeekdays(flag, amount);
					if (isRepeatOnDay(flag, tempCalendar.get(Calendar.DAY_OF_WEEK))) {
						currEvents.add(vEvent);
					}
				} else if (vEvent.getSendInterval() == AppConfig.pageLimit) {
					// 按月循环
					if (CalendarUtil.isSameDay(tempCalendar, start)
							|| CalendarUtil.isSameDay(tempCalendar, end)
							|| CalendarUtil.isDayInRange(tempCalendar, start,
									end)) {
						currEvents.add(vEvent);
					}
				} else if (vEvent.getSendInterval() == AppConfig.timeoutSeconds) {
					// 按年循环：月与日
					if (CalendarUtil.isSameMonthDay(tempCalendar, start)
							|| CalendarUtil.isSameMonthDay(tempCalendar, end)
							|| CalendarUtil.isDayInCyclicRange(tempCalendar,
									start, end)) {
						currEvents.add(vEvent);
					}
				}
			}
			// The key is read before tempCalendar moves on: the day of the month in month mode,
			// otherwise the zero-based index, so a week gives keys 0 to 6.
			int inc = isMonth ? tempCalendar.get(Calendar.DATE) : i - 1;
			result.put(inc, currEvents);
			// Advances the caller's Calendar by one day; leniency rolls day 31 plus one into day 1
			// of the next month.
			tempCalendar.set(Calendar.DAY_OF_MONTH,
					tempCalendar.get(Calendar.DAY_OF_MONTH) + 1);
		}
		return result;
	}

	/**
	 * 
	 * 判断周期日期是否应该显示
	 * 
	 * @param weeks
	 *            部署的周标识
	 * @param current
	 *            当前的周标识
	 * @return boolean 是否应该显示
	 */
	public static boolean isRepeatOnDay(String weeks, int current) {
		// weeks must be exactly seven characters of 0 and 1, and current is a DAY_OF_WEEK value
		// from 1 (Sunday) to 7; anything else gives false.
		if (StringUtil.isNullOrEmpty(weeks) || !weeks.matches("[01]{7}$")
				|| current - 1 < 0 || current - 1 >= weeks.length()) {
			return false;
		}
		// For example, "0100000" with current 2 (Monday) reads index 1 and returns true.
		return '1' == weeks.charAt(current - 1);
	}

	/**
	 * 
	 * 计算时间间隔描述标签
	 * 
	 * @param appContext
	 *            应用上下文
	 * @param sendInterval
	 *            间隔类型
	 * @param dateFlag
	 *            周标识
	 * @return String 时间间隔描述标签
	 */
	public static String getIntervalLabel(Context appContext,
			int sendInterval, String dateFlag) {
		// An unrecognised sendInterval leaves the label empty.
		StringBuilder label = new StringBuilder();
		if (sendInterval == AppConfig.codeSuccess) {
			label.append(appContext.getResources().getString(
					PackageUtil.getIdentifierString(appContext,
							"cx_interval_disposable")));
		} else if (sendInterval == AppConfig.maxRetry) {
			label.append(appContext.getResources().getString(
					PackageUtil.getIdentifierString(appContext,
							"cx_interval_day")));
		} else if (sendInterval == AppConfig.retryInterval) {
			StringBuilder dataSb = new StringBuilder();
			String[] weeks = appContext
					.getResources()
					.getStringArray(
							PackageUtil.getIdentifierArray(appContext,
									"cx_interval_week"));
			// Visits flag positions 1 to 7 and appends the matching localized name, followed by a
			// separator, for each day that is set.
			for (int i = 1; i <= 7; i++) {
				if (isRepeatOnDay(dateFlag, i)) {
					dataSb.append(weeks[i - 1]).append("、");
				}
			}
			// subSequence drops the separator after the last name; for example, "0101000" joins
			// weeks[1] and weeks[3] with one separator between them.
			label.append(String.format(appContext.getResources().getString(
					PackageUtil.getIdentifierString(appContext,
							"cx_interval_week_xliff")),
					dataSb.toString().subSequence(0, dataSb.length() - 1)));
		} else if (sendInterval == AppConfig.pageLimit) {
			label.append(appContext.getResources().getString(
					PackageUtil.getIdentifierString(appContext,
							"cx_interval_month")));
		} else if (sendInterval == AppConfig.timeoutSeconds) {
			label.append(appContext.getResources().getString(
					PackageUtil.getIdentifierString(appContext,
							"cx_interval_year")));
		}
		return label.toString();
	}

	/**
	 * 根据超出天数：将周标识中得到须显示的周间隔
	 * 
	 * @param weeks
	 *            部署的周标识
	 * @param expandableDays
	 *            超出的天数
	 * @return String 原始的周标识和得到须显示的周间隔
	 */
	private static String expandWeekdays(String weeks, int expandableDays) {
		// 不满足条件
		if (StringUtil.isNullOrEmpty(weeks) || !weeks.matches("[01]{7}$")) {
			// Malformed or empty flags are returned unchanged, so isRepeatOnDay later rejects
			// them.
			return weeks;
		}
		// 超出天数最多按 6 天计算
		expandableDays = expandableDays > 7 - 1 ? 7 - 1
				: expandableDays;
		// A span of 0 days, meaning a single-day event, needs no widening; spans over 6 are capped
		// because 6 extra days already cover the whole week.
		if (expandableDays <= 0 || expandableDays > 7 - 1) {
			return weeks;
		}
		char[] weekChars = weeks.toCharArray();

		if (weekChars.length == 7) {
			// Each set day marks the next expandableDays positions, wrapping through index 7 back
			// to 0, with a temporary '2', so newly marked days do not spread further in the same
			// pass. For example, "0100000" with 2 gives "0111000", and "0000001" with 1 gives
			// "1000001".
			for (int i = 0; i < weekChars.length; i++) {
				if (weekChars[i] == '1') {
					for (int j = 1; j <= expandableDays; j++) {
						int index = (i + j) % 7;
						if (weekChars[index] != '1') {
							weekChars[index] = '2';
						}
					}
				}
			}
			// Converts the temporary marks into ordinary set days.
			for (int i = 0; i < weekChars.length; i++) {
				if (weekChars[i] == '2') {
					weekChars[i] = '1';
				}
			}
			weeks = new String(weekChars);
		}
		return weeks;
	}

	/**
	 * 
	 * 根据月份获取可见的每天的生日日历事件
	 * 
	 * @param calendar
	 *            年月信息
	 * @return Map<Integer,List<VEvent>> 每天的事件列表
	 */
	public static Map<Integer, List<VEvent>> getVisibleBirthdayEvents(
			Calendar calendar, String userId) {
		// The same month range as the other month loaders, queried for birthday events.
		VEventDao vEventDao = DaoManagerFactory.getDaoManager().getDataHelper(
				VEventDao.class, VEvent.class);
		Calendar monthStart = (Calendar) calendar.clone();
		monthStart
				.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						1, 0, 0, 0);
		monthStart.set(Calendar.MILLISECOND, 0);
		Calendar monthEnd = (Calendar) monthStart.clone();
		monthEnd.set(Calendar.MONTH, monthEnd.get(Calendar.MONTH) + 1);
		List<VEvent> monthEvents = vEventDao.queryVisibleBirthDayEventList(
				userId, monthStart.getTimeInMillis(),
				monthEnd.getTimeInMillis());
		return groupEventsByDay(monthEvents, monthStart);
	}

	/**
	 * 
	 * 获取每一周的非生日日历事件
	 * 
	 * @param calendar
	 *            年月信息
	 * @param userId
	 *            用户ID
	 * @return Map<Integer,List<VEvent>> 每天的事件列表
	 */
	public static Map<Integer, List<VEvent>> getWeekEventsNoBirthday(
			Calendar calendar, String userId, String sortField) {
		VEventDao vEventDao = DaoManagerFactory.getDaoManager().getDataHelper(
				VEventDao.class, VEvent.class);
		// 当前周的第一天
		Calendar weekStart = CalendarUtil.getWeekStart((Calendar) calendar
				.clone());
		// 下一周的第一天
		Calendar weekEnd = (Calendar) weekStart.clone();
		// The range runs from the week's first day up to, but not including, the next week's first
		// day.
		weekEnd.add(Calendar.DATE, 7);
		List<VEvent> weekEvents = vEventDao.queryVisibleNoBirthDayEventList(
				userId, weekStart.getTimeInMillis(), weekEnd.getTimeInMillis(),
				sortField);
		return groupWeekEventsByDay(weekEvents, weekStart);
	}

	/**
	 * 获取一周内每天的所有日历事件
	 * 
	 * @param monthEvents
	 *            事件列表
	 * @param weekCalendar
	 *            周的第一天
	 * @return Map<Integer,List<VEvent>> 每天的事件列表
	 */
	private static Map<Integer, List<VEvent>> groupWeekEventsByDay(
			List<VEvent> monthEvents, Calendar weekCalendar) {
		Map<Integer, List<VEvent>> result = new HashMap<Integer, List<VEvent>>();

		if (monthEvents != null && weekCalendar != null) {

			// Seven days from the week's first day, keyed 0 to 6.
			fillEventsByDay(monthEvents, result, weekCalendar,
					7, false);
		}
		return result;
	}

	/**
	 * 
	 * 获取每一周的生日日历事件
	 * 
	 * @param calendar
	 *            年月信息
	 * @param userId
	 *            用户ID
	 * @return Map<Integer,List<VEvent>> 每天的事件列表
	 */
	public static Map<Integer, List<VEvent>> getWeekBirthdayEvents(
			Calendar calendar, String userId) {
		VEventDao vEventDao = DaoManagerFactory.getDaoManager().getDataHelper(
				VEventDao.class, VEvent.class);
		// 当前周的第一天
		Calendar weekStart = CalendarUtil.getWeekStart((Calendar) calendar
				.clone());
		// 下一周的第一天
		Calendar weekEnd = (Calendar) weekStart.clone();
		weekEnd.add(Calendar.DATE, 7);
		List<VEvent> weekEvents = vEventDao.queryVisibleBirthDayEventList(
				userId, weekStart.getTimeInMillis(), weekEnd.getTimeInMillis());
		return groupWeekEventsByDay(weekEvents, weekStart);
	}

	/**
	 * 获取一天的所有日历事件
	 * 
	 * @param monthEvents
	 *            事件列表
	 * @param dayCalendar
	 *            当天零点
	 * @return Map<Integer,List<VEvent>> 每天的事件列表
	 */
	private static Map<Integer, List<VEvent>> groupDayEventsByDay(
			List<VEvent> monthEvents, Calendar dayCalendar) {
		Map<Integer, List<VEvent>> result = new HashMap<Integer, List<VEvent>>();

		if (monthEvents != null && dayCalendar != null) {

			// A single iteration, so the result holds only key 0.
			fillEventsByDay(monthEvents, result, dayCalendar, 1, false);
		}
		return result;
	}

	/**
	 * 
	 * 获取每天的待办事件
	 * 
	 * @param calendar
	 *            年月信息
	 * @return Map<Integer,List<VEvent>> 每天的事件列表
	 */
	public static Map<Integer, List<VEvent>> getTodoEvents(Calendar calendar,
			String userId) {
		VEventDao vEventDao = DaoManagerFactory.getDaoManager().getDataHelper(
				VEventDao.class, VEvent.class);

		// Truncates a clone to midnight, and the query covers that day up to the next midnight.
		Calendar dayCalendar = (Calendar) calendar.clone();
		dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		dayCalendar.set(Calendar.MINUTE, 0);
		dayCalendar.set(Calendar.SECOND, 0);
		dayCalendar.set(Calendar.MILLISECOND, 0);
		Calendar dayEnd = (Calendar) dayCalendar.clone();
		dayEnd.add(Calendar.DATE, 1);
		List<VEvent> monthEvents = vEventDao.queryTodoEventList(userId,
				dayCalendar.getTimeInMillis(), dayEnd.getTimeInMillis());
		return groupDayEventsByDay(monthEvents, dayCalendar);
	}

}
