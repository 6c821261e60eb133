package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.GetLabelByIdResponse;

/**
 * 日历详情: var holds the calendar and its shareInfo.
 */
public class GetLabelByIdParser extends ReplyParser<GetLabelByIdResponse> {

	public GetLabelByIdParser() {
		super(GetLabelByIdResponse.class, null);
	}
}
