/*
 * Keeps per-message reminders in the private preferences file "alarm_data". Two in-memory indexes
 * map an account to uid lists: one for pending reminders, one for completed ones. loadKeys fills
 * both once in the constructor, and saveKeys rewrites both after every change as JSON objects
 * whose values are comma-joined uids. Each reminder's details live in a separate entry keyed by
 * the account string directly followed by the uid. A reminder is created with saveAlarm plus
 * addAlarmKey, finished by moveToComplete (which drops the detail entry), or erased everywhere by
 * removeAlarm.
 */
package com.melteza.alarm.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.cj.recipient.M9;
import cn.cj.pe.activity.MessageReference;

import com.melteza.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlarmStore {

	// 提醒数据存放地
	private SharedPreferences prefs;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one; Calendar.SUNDAY is 1, so Sunday maps to the first
	 * entry.
	 */
	private static final String[] weekdays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * Pending uids per account, persisted under "alarm_data_keys"; addAlarmKey removes a uid from
	 * completeKeys when it adds it here.
	 */
	private HashMap<String, ArrayList<String>> alarmKeys = new HashMap();

	private HashMap<String, ArrayList<String>> completeKeys = new HashMap();

	public AlarmStore() {
		this.prefs = (M9.appContext != null ? M9.appContext.getSharedPreferences("alarm_data", Context.MODE_PRIVATE) : null);
		loadKeys();
	}

	/**
	 * Parses each stored index, e.g. {"acc":"11,12"} becomes acc -> [11, 12]. Empty segments are
	 * dropped, so a value of "" yields an empty list. A JSONException stops parsing where it
	 * happens: accounts already read are kept, and the completed index is skipped if the pending
	 * one failed.
	 */
	private void loadKeys() {
		String alarmJson = this.prefs.getString("alarm_data_keys", null);
		String compJson = this.prefs.getString("task_complete_keys", null);

		try {
			if (!TextUtils.isEmpty(alarmJson)) {
				JSONObject mails = new JSONObject(alarmJson);

				Iterator it = mails.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					ArrayList list = new ArrayList();

					String[] uids = mails.getString(key).split(",");
					for (String uid : uids) {
						if (uid.length() > 0)
							list.add(uid);
					}

					this.alarmKeys.put(key, list);
				}
			}

			if (!TextUtils.isEmpty(compJson)) {
				JSONObject mails = new JSONObject(compJson);

				Iterator it = mails.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					ArrayList list = new ArrayList();

					String[] uids = mails.getString(key).split(",");
					for (String uid : uids) {
						if (uid.length() > 0)
							list.add(uid);
					}

					this.completeKeys.put(key, list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins each list with commas and no trailing separator, so [11, 12] is stored as "11,12" and
	 * an empty list as "". Both indexes are rewritten in full and committed as two separate edits.
	 */
	private void saveKeys() {
		JSONObject alarmJson = new JSONObject();
		JSONObject compJson = new JSONObject();

		try {
			for (String account : this.alarmKeys.keySet()) {
				StringBuilder builder = new StringBuilder();

				ArrayList list = (ArrayList) this.alarmKeys.get(account);
				for (int i = 0; i < list.size(); i++) {
					String uid = (String) list.get(i);
					if (i == list.size() - 1) {
						builder.append(uid);
					} else {
						builder.append(uid).append(",");
					}
				}

				alarmJson.put(account, builder);
			}

			for (String account : this.completeKeys.keySet()) {
				StringBuilder builder = new StringBuilder();

				ArrayList list = (ArrayList) this.completeKeys.get(account);
				for (int i = 0; i < list.size(); i++) {
					String uid = (String) list.get(i);
					if (i == list.size() - 1) {
						builder.append(uid);
					} else {
						builder.append(uid).append(",");
					}
				}

				compJson.put(account, builder);
			}

			this.prefs.edit().putString("alarm_data_keys", alarmJson.toString()).commit();
			this.prefs.edit().putString("task_complete_keys", compJson.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The key is the account followed by the uid with no separator, e.g. "a1" and "7" give "a17",
	 * the same key saveAlarm and getAlarmData build.
	 */
	private void removeAlarmData(String account, String uid) {
		this.prefs.edit().remove(new StringBuilder(String.valueOf(account)).append(uid).toString()).commit();
	}

	/**
	 * Returns the live list, or null for an unknown account; changes made to it are persisted only
	 * when a later mutating call runs saveKeys.
	 */
	public final ArrayList<String> getAlarmKeys(String account) {
		return (ArrayList) this.alarmKeys.get(account);
	}

	/**
	 * Writes only the detail entry under accountUuid followed by uid; addAlarmKey must be called
	 * separately for the uid to be listed.
	 */
	public final void saveAlarm(MessageReference ref, Calendar time, String remark) {
		int mYear = time.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 0 is stored as month 1; year, month and day stay
		// unpadded, while hour and minute go through NetworkUtil.padTwoDigits.
		int mMonth = time.get(Calendar.MONTH) + 1;
		int mDay = time.get(Calendar.DAY_OF_MONTH);
		int mTimeHour = time.get(Calendar.HOUR_OF_DAY);
		int mTimeMinute = time.get(Calendar.MINUTE);

		int mWeek = time.get(Calendar.DAY_OF_WEEK);

		JSONObject jsonObject = new JSONObject();
		try {
			StringBuilder dateBuilder = new StringBuilder();
			dateBuilder.append(mYear).append("-").append(mMonth).append("-").append(mDay);

			StringBuilder timeBuilder = new StringBuilder();
			timeBuilder.append(NetworkUtil.padTwoDigits(mTimeHour)).append(":").append(NetworkUtil.padTwoDigits(mTimeMinute));
			jsonObject.put("date", dateBuilder.toString());
			jsonObject.put("time", timeBuilder.toString());
			jsonObject.put("week", weekdays[(mWeek - 1)]);
			// The remark is stored under the key "remain", which readers of getAlarmData must use.
			jsonObject.put("remain", remark);
			jsonObject.put("folderName", ref.folderName);

			this.prefs.edit().putString(new StringBuilder(String.valueOf(ref.accountUuid)).append(ref.uid).toString(), jsonObject.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds uid to the pending list without duplicates, creating the list on first use, then drops
	 * it from the completed list so it sits in one index before both are saved.
	 */
	public final void addAlarmKey(String account, String uid) {
		ArrayList list = (ArrayList) this.alarmKeys.get(account);
		if (list != null) {
			if (!list.contains(uid)) {
				list.add(uid);
			}
		} else {
			list = new ArrayList();
			list.add(uid);
			this.alarmKeys.put(account, list);
		}

		list = (ArrayList) this.completeKeys.get(account);
		if (list != null) {
			list.remove(uid);
		}
		saveKeys();
	}

	public final ArrayList<String> getCompleteKeys(String account) {
		return (ArrayList) this.completeKeys.get(account);
	}

	/**
	 * Returns null when no entry exists, when it is empty, or when it fails to parse.
	 */
	public final JSONObject getAlarmData(String account, String uid) {
		String jsonString = this.prefs.getString(new StringBuilder(String.valueOf(account)).append(uid).toString(), null);
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				return new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Moves uid from pending to completed and deletes its detail entry, so getAlarmData returns
	 * null afterwards; the final saveKeys persists the finished state.
	 */
	public final void moveToComplete(String account, String uid) {
		ArrayList list = (ArrayList) this.alarmKeys.get(account);
		if (list != null) {
			list.remove(uid);
		}
		saveKeys();

		removeAlarmData(account, uid);

		list = (ArrayList) this.completeKeys.get(account);
		if (list != null) {
			if (!list.contains(uid)) {
				list.add(uid);
			}
		} else {
			list = new ArrayList();
			list.add(uid);
			this.completeKeys.put(account, list);
		}
		saveKeys();
	}

	/**
	 * Removes uid from both indexes and deletes its detail entry; unknown accounts or uids are
	 * ignored.
	 */
	public final void removeAlarm(String account, String uid) {
		ArrayList list = (ArrayList) this.alarmKeys.get(account);
		if (list != null) {
			list.remove(uid);
		}

		list = (ArrayList) this.completeKeys.get(account);
		if (list != null) {
			list.remove(uid);
		}

		saveKeys();

		removeAlarmData(account, uid);
	}

	public final boolean hasAlarmKey(String account, String uid) {
		ArrayList list = (ArrayList) this.alarmKeys.get(account);
		if (list != null) {
			return list.contains(uid);
		}
		return false;
	}

	/**
	 * Checks only the detail entry, independent of the indexes, since saveAlarm writes details
	 * without listing the uid.
	 */
	public final boolean hasAlarmData(String account, String uid) {
		String jsonString = this.prefs.getString(new StringBuilder(String.valueOf(account)).append(uid).toString(), null);
		return !TextUtils.isEmpty(jsonString);
	}

	public final boolean isComplete(String account, String uid) {
		ArrayList list = (ArrayList) this.completeKeys.get(account);
		if (list != null) {
			return list.contains(uid);
		}
		return false;
	}
}
