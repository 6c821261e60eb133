/*
 * Receives the calendars of one square category. CalendarSquareCalendarParser moves the var array
 * into calendarSquares as LabelVar items, the same type the user's own calendar list uses.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.calendar.database.model.LabelSquare;
import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 日历广场一个分类下的日历: calendarSquares as sent, labelSquares as cached for categorySeqNo.
 */
public class CalendarSquareCalendarResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public List<LabelsResponse.LabelVar> calendarSquares;
	public List<LabelSquare> labelSquares;
	public int categorySeqNo;
}
