/*
 * Plain holder for one square category, filled through setters; seqNo matches the seqNo column of
 * CLabelDao and has no getter here.
 */
package cn.evledex.calendar.database.model;

/**
 * 日历广场分类: a category of the public calendar square, cached in the CLabel table.
 */
public class CLabel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * The category reply handler replaces the whole CLabel table, so seqNo values reflect only the
	 * latest server list.
	 */
	private int seqNo;
	private String name = "";
	private int calendarCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCalendarCount() {
		return calendarCount;
	}

	public void setCalendarCount(int calendarCount) {
		this.calendarCount = calendarCount;
	}
}
