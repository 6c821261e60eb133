package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.AddCalendarResponse;
import cn.evledex.calendar.net.model.response.UpdateCalendarResponse;
import cn.evledex.library.parser.json.JsonBaseParser;

import org.json.JSONObject;

/**
 * 新增日程: var holds seqNo and modifyTime, the latter "yyyy-MM-dd HH:mm:ss" as in the reply to an
 * update, so code, summary and modifyTime are read by UpdateCalendarParser.
 */
public class AddCalendarParser extends JsonBaseParser<AddCalendarResponse> {

	@Override
	public AddCalendarResponse parse(Object data) {
		UpdateCalendarResponse update = new UpdateCalendarParser().parse(data);
		AddCalendarResponse response = new AddCalendarResponse();
		response.code = update.code;
		response.summary = update.summary;
		response.modifyTime = update.modifyTime;
		JSONObject var = ((JSONObject) data).optJSONObject("var");
		if (var != null) {
			response.seqNo = var.optString("seqNo", null);
		}
		return response;
	}
}
