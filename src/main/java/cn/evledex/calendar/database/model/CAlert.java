/*
 * Holds one alert as plain long and int fields. Its setters return this, so an alert can be built
 * in one chained expression, e.g. new CAlert().setEventId(e).setAlarmTime(t).
 */
package cn.evledex.calendar.database.model;

import cn.evledex.library.database.annotation.Column;

/**
 * 提醒: one row of the Alerts table, an alarm due for an event at alarmTime.
 */
public class CAlert implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id stays 0 on a new object until setId is called.
	 */
	private long id;
	@Column("event_id")
	private long eventId;
	private long begin;
	private long end;
	/**
	 * alarmTime is kept separately from begin and end, so an alert's firing time is independent of
	 * the event span.
	 */
	private long alarmTime;
	private long creationTime;
	private long receivedTime;
	private long notifyTime;
	private int state;
	private int minutes;

	public long getId() {
		return id;
	}

	public CAlert setId(long id) {
		this.id = id;
		return this;
	}

	public long getEventId() {
		return eventId;
	}

	public CAlert setEventId(long eventId) {
		this.eventId = eventId;
		return this;
	}

	public CAlert setBegin(long begin) {
		this.begin = begin;
		return this;
	}

	public long getEnd() {
		return end;
	}

	public CAlert setEnd(long end) {
		this.end = end;
		return this;
	}

	public long getAlarmTime() {
		return alarmTime;
	}

	public CAlert setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
		return this;
	}

	public CAlert setCreationTime(long creationTime) {
		this.creationTime = creationTime;
		return this;
	}

	public CAlert setNotifyTime(long notifyTime) {
		this.notifyTime = notifyTime;
		return this;
	}

	public int getState() {
		return state;
	}

	public CAlert setState(int state) {
		this.state = state;
		return this;
	}

	public int getMinutes() {
		return minutes;
	}

	public CAlert setMinutes(int minutes) {
		this.minutes = minutes;
		return this;
	}
}
