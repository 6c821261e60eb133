/*
 * Counts and records app usage events in Android SharedPreferences files, one file per group name,
 * with "probe_data" as the group for the two-argument onEvent. The writing methods also register
 * the group name in the "all_files_created_during_report" file through checkAndSaveFileName, so
 * the set of touched files can be listed later. Timing goes through DaUtil: onStart or
 * onAverageEventStart saves a start time, and onEnd or onAverageEventEnd reads it back to store a
 * total or a running average in seconds.
 */
package cn.lorronia.tool.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lorronia.tool.DaUtil;

/**
 * 数据分析agent,如果只是统计接口调用,调用onEvent,如果要加中时统计,调用onStart和onEnd.<br/>
 */
public class DataAnalyseAgent {

	/**
	 * Only stored by setTest and returned by isTest; nothing else in this class reads it.
	 */
	private boolean isTest = false;
	private static DataAnalyseAgent instance;

	private DataAnalyseAgent() {
		super();
	}

	/**
	 * Creates the single instance on the first call and returns that same object afterwards; the
	 * constructor is private, so this is the only way to get one.
	 */
	public static DataAnalyseAgent getInstance() {
		if (instance == null) {
			instance = new DataAnalyseAgent();
		}
		return instance;
	}

	public void onEvent(Context con, String eventName) {
		final SharedPreferences sp = con.getSharedPreferences("probe_data", Context.MODE_PRIVATE);
		// Read, increment and write: a missing key reads as 0, so the first call stores 1, and
		// commit() writes synchronously before returning.
		sp.edit().putInt(eventName, sp.getInt(eventName, 0) + 1).commit();
		checkAndSaveFileName(con, "probe_data");
	}

	public void onEvent(Context con, String groupName, String eventName) {
		final SharedPreferences sp = con.getSharedPreferences(groupName, Context.MODE_PRIVATE);
		// Same counting as the one-group overload, but in the file named by groupName.
		sp.edit().putInt(eventName, sp.getInt(eventName, 0) + 1).commit();
		checkAndSaveFileName(con, groupName);
	}

	public void onEvent(Context con, String groupName, String eventName, String value) {
		final SharedPreferences sp = con.getSharedPreferences(groupName, Context.MODE_PRIVATE);
		// Overwrites any previous value; unlike the counting overloads, nothing is accumulated.
		sp.edit().putString(eventName, value).commit();
		checkAndSaveFileName(con, groupName);
	}

	public void onEvent(Context con, String groupName, String eventName, int value) {
		final SharedPreferences sp = con.getSharedPreferences(groupName, Context.MODE_PRIVATE);
		sp.edit().putInt(eventName, value).commit();
		checkAndSaveFileName(con, groupName);
	}

	public void onEvent(Context con, String groupName, String eventName, long value) {
		final SharedPreferences sp = con.getSharedPreferences(groupName, Context.MODE_PRIVATE);
		sp.edit().putLong(eventName, value).commit();
		checkAndSaveFileName(con, groupName);
	}

	public void onEvent(Context con, String groupName, String eventName, float value) {
		final SharedPreferences sp = con.getSharedPreferences(groupName, Context.MODE_PRIVATE);
		sp.edit().putFloat(eventName, value).commit();
		checkAndSaveFileName(con, groupName);
	}

	public void onAccumulateEvent(Context con, String groupName, String eventName, long value) {
		final SharedPreferences sp = con.getSharedPreferences(groupName, Context.MODE_PRIVATE);
		long existedValue = sp.getLong(eventName, 0);
		// Adds to the stored long, which is 0 when absent; for example, a stored 300 plus a value
		// of 45 leaves 345.
		sp.edit().putLong(eventName, value + existedValue).commit();
		checkAndSaveFileName(con, groupName);
	}

	/**
	 * 将时间转为UTC格式后加分隔符追加保存; 已有值以分隔符结尾时不再追加
	 */
	public void onExpandEvent(Context con, String groupName, String eventName, long value,
			String separatorCharactor) {
		final SharedPreferences sp = con.getSharedPreferences(groupName, Context.MODE_PRIVATE);
		String existValue = sp.getString(eventName, null);

		String newValue = DaUtil.getUTCTime(value);

		if (existValue == null) {
			sp.edit().putString(eventName, newValue + separatorCharactor).commit();
		} else {
			// Every write ends the value with the separator, so with a one-character separator,
			// later calls return here without appending and without registering the group, keeping
			// only the first timestamp.
			if (existValue.lastIndexOf(separatorCharactor) == existValue.length() - 1)
				return;
			sp.edit().putString(eventName,
					existValue + newValue + separatorCharactor).commit();
		}
		checkAndSaveFileName(con, groupName);
	}

	public void onAverageEventStart(Context con, String eventName) {
		long startTime = System.currentTimeMillis();
		DaUtil.saveStartTime(con, eventName, startTime);
		// Registers the temp file name, while DaUtil handles saving the start time itself.
		checkAndSaveFileName(con, "report_tmp_file");
	}

	/**
	 * 
	 * @param groupName
	 *            文件名称
	 * @param eventName
	 *            事件
	 */
	public void onAverageEventEnd(Context con, String groupName, String eventName) {
		long startTime = DaUtil.getStartTime(con, eventName);
		long disTime = System.currentTimeMillis() - startTime;
		// The stored average is in seconds; multiplying by 1000 brings it to milliseconds to match
		// disTime.
		long preAvTime = DaUtil.getlongData(con, groupName, eventName) * 1000;
		int preTimes = DaUtil.getOperTimes(con, eventName);
		// Weighted running average, truncated by integer division: with 2 prior runs averaging 4 s
		// and a new run of 7000 ms, (2*4000+7000)/3 = 5000 ms, saved as 5.
		DaUtil.saveProdeData(con, groupName, eventName, (preTimes * preAvTime + disTime)
				/ (preTimes + 1) / 1000);
		DaUtil.saveOperTimes(con, eventName);
		checkAndSaveFileName(con, groupName);
		checkAndSaveFileName(con, "report_tmp_file");
	}

	public void onStart(Context con, String eventName) {
		long startTime = System.currentTimeMillis();
		DaUtil.saveStartTime(con, eventName, startTime);
	}

	public void onEnd(Context con, String groupName, String eventName) {
		// read start time
		long startTime = DaUtil.getStartTime(con, eventName);
		long endTime = System.currentTimeMillis();
		// The existing total is stored in seconds and converted to milliseconds before the new
		// elapsed time is added.
		long existedTime = DaUtil.getlongData(con, groupName, eventName) * 1000;
		long newTime = endTime - startTime + existedTime;
		// 必须有开始才能有结束
		if (startTime != 0) {
			// For example, a stored 10 s plus 2500 ms elapsed gives 12500 ms, saved as 12; the
			// leftover 500 ms is dropped.
			DaUtil.saveProdeData(con, groupName, eventName, newTime / 1000);
			// set start time to 0, to check next is start or end
			DaUtil.saveStartTime(con, eventName, 0);
			checkAndSaveFileName(con, groupName);
			checkAndSaveFileName(con, "report_tmp_file");
		}
	}

	/**
	 * true用户在此页面操作 <br/>
	 * false用户不在此页面做任何操作
	 */
	public void setAppUsed(Context con, String groupName, String eventName, boolean isUsed) {
		final SharedPreferences sp = con.getSharedPreferences(groupName, Context.MODE_PRIVATE);
		// A missing key defaults to true, so the first call stores isUsed; once false is stored it
		// is never overwritten, while true can still change to false.
		boolean existedValue = sp.getBoolean(eventName, true);
		// value==false, 操作过且不更新
		if (existedValue)
			sp.edit().putBoolean(eventName, isUsed).commit();
		// The group is registered even when nothing was written.
		checkAndSaveFileName(con, groupName);
	}

	public void onMutipleFieldsEvent(Context con, String groupName, String eventName,
			String fieldName, String values) {
		// Each field is a separate int stored under the key "event:field", for example
		// "login:wifi".
		String keyToSave = eventName + ":" + fieldName;
		try {
			final SharedPreferences sp = con.getSharedPreferences(groupName, Context.MODE_PRIVATE);
			int existedValue = sp.getInt(keyToSave, 0);
			// A non-null values replaces the count with its parsed int, and null increments it; a
			// non-numeric string throws NumberFormatException, which is caught below, so nothing
			// is stored or registered.
			if (values != null)
				sp.edit().putInt(keyToSave, Integer.valueOf(values)).commit();
			else
				sp.edit().putInt(keyToSave, existedValue + 1).commit();
			checkAndSaveFileName(con, groupName);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps a registry of group file names in one preferences file, with each name as both key and
	 * value; the contains check skips rewriting names already recorded.
	 */
	private void checkAndSaveFileName(Context con, String fileName) {
		final SharedPreferences sp = con.getSharedPreferences(
				"all_files_created_during_report", Context.MODE_PRIVATE);
		if (!sp.contains(fileName)) {
			sp.edit().putString(fileName, fileName).commit();
		}
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

	public boolean isTest() {
		return this.isTest;
	}

	/**
	 * Checks whether the event key exists in the given group.
	 */
	public boolean isEventExist(Context con, String groupName, String eventName) {
		boolean isExist = false;
		final SharedPreferences sp = con.getSharedPreferences(groupName, Context.MODE_PRIVATE);
		// True even when the stored value is 0, false or empty, since only the presence of the key
		// is tested.
		if (sp.contains(eventName)) {
			isExist = true;
		}
		return isExist;
	}

}
