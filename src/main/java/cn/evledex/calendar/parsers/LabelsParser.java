package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.LabelsResponse;

/**
 * 日历列表: var is the array of calendars.
 */
public class LabelsParser extends ReplyParser<LabelsResponse> {

	public LabelsParser() {
		super(LabelsResponse.class, "labels");
	}
}
