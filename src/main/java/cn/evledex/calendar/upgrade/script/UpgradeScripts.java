/*
 * Supplies the SQL statements for each schema step. Each method logs its step and returns a new
 * list that SqliteDbUpgrader runs in order.
 */
package cn.evledex.calendar.upgrade.script;

import cn.evledex.library.util.EvtLog;

import java.util.ArrayList;
import java.util.List;

public class UpgradeScripts {
	
	public static List<String> getVersion2Script() {
		EvtLog.i("DbUpgradeScriptUtil", "Upgrading database to version 2");
		List<String> scripts = new ArrayList<String>();
		// Existing Label rows get label_type 0.
		scripts.add("alter table Label add column label_type integer default 0");
		return scripts;
	}
	
	public static List<String> getVersion3Script() {
		EvtLog.i("DbUpgradeScriptUtil", "Upgrading database to version 3");
		List<String> scripts = new ArrayList<String>();
		// Dropping VEvent discards every stored event before the table is recreated with the new
		// columns. If the table does not exist, the DROP fails and the whole upgrade is restored
		// from the backup. UNIQUE(gid) ON CONFLICT REPLACE makes an insert with an existing gid
		// replace the old row.
		scripts.add("DROP TABLE VEvent");
		scripts.add("create table if not exists VEvent( "
				+ "id integer primary key autoincrement, user_id text not null, "
				+ "seq_no text not null, is_invited integer, is_shared integer, "
				+ "label_id text, label_name text, color text, title text, "
				+ "content text, site text, dtstart long, dtend long, "
				+ "datedescript text, rec_mysms integer, rec_myemail integer, "
				+ "rec_mobile text, rec_email text, send_interval integer, "
				+ "calendar_type text, date_flag text, before_type integer, "
				+ "before_time text, enable integer, expend text, "
				+ "come_from text, dirty integer, deleted integer, "
				+ "modify_time long, iscover integer, gid text, "
				+ "specialType integer, is_subcalendar integer, rrule text, "
				+ "allDay integer, hasLocalRemincer integer, "
				+ "UNIQUE(gid) ON CONFLICT REPLACE " + ")");
		// Alerts is created only if it is not already present, so an existing table and its rows
		// are kept.
		scripts.add("create table if not exists Alerts( "
				+ "id integer primary key autoincrement, event_id long, begin long, end long, "
				+ "alarmTime long, creationTime long, receivedTime long, "
				+ "notifyTime long, state integer, minutes integer " + ")");
		return scripts;
	}


	public static List<String> getVersion4Script() {
		EvtLog.i("DbUpgradeScriptUtil", "Upgrading database to version 4");
		List<String> scripts = new ArrayList<String>();
		// Adds a gid column with a default value to the existing Label table, and leaves the other
		// columns and rows in place.
		scripts.add("alter table Label add column gid text default ''");
		return scripts;
	}
}
