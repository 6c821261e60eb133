/*
 * Receives square search results. CalendarSquareSearchParser moves the var array into labels, and
 * each item is a LabelVar.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 日历广场搜索结果
 */
public class LabelsSearchResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public List<LabelsResponse.LabelVar> labels;
}
