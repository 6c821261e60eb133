/*
 * Holds three side-bar usage counters, zero on creation. Each setter replaces its value rather
 * than incrementing it.
 */
package com.melteza.statistics.collect.datatype;

public class CountSlidebarTypeMIG {
	private int cloud_disk;//使用云盘的次数
	private int backlog;//使用待办的次数
	private int calendar;//使用日历的次数
	public int getCloud_disk() {
		return cloud_disk;
	}
	public int getBacklog() {
		return backlog;
	}
	public int getCalendar() {
		return calendar;
	}
	public void setCloud_disk(int cloud_disk) {
		this.cloud_disk = cloud_disk;
	}
	public void setBacklog(int backlog) {
		this.backlog = backlog;
	}
	public void setCalendar(int calendar) {
		this.calendar = calendar;
	}
	

}
