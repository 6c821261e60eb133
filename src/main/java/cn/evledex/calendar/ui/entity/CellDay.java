package cn.evledex.calendar.ui.entity;

/**
 * The text under one day of the month or week view: a festival, a solar term or the lunar date.
 */
public class CellDay {

	private String desc = "";
	private boolean festival;

	public String getDesc() {
		return desc;
	}

	public CellDay setDesc(String desc) {
		this.desc = desc;
		return this;
	}

	public boolean isFestival() {
		return festival;
	}

	public CellDay setFestival(boolean festival) {
		this.festival = festival;
		return this;
	}
}
