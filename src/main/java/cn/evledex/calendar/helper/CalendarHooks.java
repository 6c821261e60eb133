/*
 * Offers static reminder entry points, covering all reminders or a single int id, for scheduling,
 * cancelling and updating; none of them reads or changes any state.
 */
package cn.evledex.calendar.helper;

import android.content.Context;

/**
 * 日历提醒相关的扩展点，目前均为空实现
 */
public class CalendarHooks {

	public static void scheduleReminders(Context context) {
	}

	public static void scheduleReminder(Context context, int id) {
	}

	public static void cancelReminders(Context context) {
	}

	public static void cancelReminder(Context context, int id) {
	}

	public static void updateReminder(Context context, int id) {
	}

}
