/*
 * Parses a calendar-update reply into an UpdateCalendarResponse. It copies "code" and "summary"
 * and turns "var.modifyTime" into a millisecond value with DateUtil.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.UpdateCalendarResponse;
import cn.evledex.library.parser.json.JsonBaseParser;
import cn.evledex.library.util.DateUtil;

import org.json.JSONObject;

public class UpdateCalendarParser extends JsonBaseParser<UpdateCalendarResponse> {

	private static final String TAG = UpdateCalendarParser.class.getSimpleName();
	
	@Override
	public UpdateCalendarResponse parse(Object data) {
		
		JSONObject json = (JSONObject) data;
		UpdateCalendarResponse updateCalendar = new UpdateCalendarResponse();
		
		try {
			if (json.has("code")) {
				updateCalendar.code = json.getString("code");
			}
			if (json.has("summary")) {
				updateCalendar.summary = json.getString("summary");
			}
			
			if (json.has("var") && json.optJSONObject("var") != null) {
				JSONObject _var = json.getJSONObject("var");
				if (_var.has("modifyTime")) {
					// The pattern expects a four-digit year, month and day joined by hyphens, then
					// 24-hour hours, minutes and seconds joined by colons. If "var" is not an
					// object, the guard above skips it and modifyTime keeps its default.
					updateCalendar.modifyTime = DateUtil.fmtStringToTimeMills(_var.getString("modifyTime"), 
							DateUtil.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
				}
			}

		} catch (Throwable tr) {
			throw sneakyThrow(tr);
		}
		
		return updateCalendar;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
