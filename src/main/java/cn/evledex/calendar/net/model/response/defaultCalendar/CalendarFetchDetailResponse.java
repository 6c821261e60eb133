/*
 * Receives one calendar's basic data. This class is also the item type of
 * CalendarListFetchFullResponse, and getCode and getSummary return its two status fields.
 */
package cn.evledex.calendar.net.model.response.defaultCalendar;

import cn.evledex.library.type.ResultType;

/**
 * 日历的基本信息
 */
public class CalendarFetchDetailResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public String gid;
	public String labelId;
	public String labelName;
	public String color;
	public String description;
	public int calType;
	public int isPublic;

	public String getCode() {
		return code;
	}

	public String getSummary() {
		return summary;
	}
}
