/*
 * Reads only the "code" and "summary" strings of a calendar-operation reply into an
 * OperateCalendarResponse. Any other keys in the JSONObject are ignored, and absent keys leave the
 * fields at the response's defaults.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.OperateCalendarResponse;
import cn.evledex.library.parser.json.JsonBaseParser;

import org.json.JSONObject;

public class OperateCalendarParser extends JsonBaseParser<OperateCalendarResponse> {
	
	private static final String TAG = OperateCalendarParser.class.getSimpleName();

	@Override
	public OperateCalendarResponse parse(Object data) {

		JSONObject json = (JSONObject) data;
		OperateCalendarResponse operateCalendarResponse = new OperateCalendarResponse();
		
		try {
			if (json.has("code")) {
				operateCalendarResponse.code = json.getString("code");
			}
			
			if (json.has("summary")) {
				operateCalendarResponse.summary = json.getString("summary");
			}

		} catch (Throwable tr) {
			// Errors from getString are rethrown as they are, neither wrapped nor declared.
			throw sneakyThrow(tr);
		}

		return operateCalendarResponse;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
