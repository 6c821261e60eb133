/*
 * Reads a message-detail reply into a MessageDetailResponse. It copies the top-level "code",
 * "errorCode" and "summary", then the integer "type" and a nested "calendar" or "label" object
 * from "var". Each nested object goes to a helper parser built with this parser as owner, and the
 * result is stored in the single var field. Any failure is rethrown unchecked, so callers get
 * either a filled response or an exception.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.MessageDetailResponse;
import cn.evledex.library.parser.json.JsonBaseParser;

import org.json.JSONObject;

public class MessageDetailParser extends JsonBaseParser<MessageDetailResponse> {
	
	private static final String TAG = MessageDetailParser.class.getSimpleName();

	@Override
	public MessageDetailResponse parse(Object data) {
		
		JSONObject json = (JSONObject) data;
		MessageDetailResponse messageDetail = new MessageDetailResponse();
		
		try {
			if (json.has("code")) {
				messageDetail.code = json.getString("code");
			}
			if (json.has("errorCode")) {
				messageDetail.errorCode = json.getInt("errorCode");
			}
			if (json.has("summary")) {
				messageDetail.summary = json.getString("summary");
			}
			
			// The guard skips a "var" that is missing or is not a JSON object, leaving type and
			// var at their defaults.
			if (json.has("var") && json.optJSONObject("var") != null) {
				JSONObject _var = json.getJSONObject("var");
				if (_var.has("type")) {
					messageDetail.type = _var.getInt("type");
				}
				
				if (_var.has("calendar")) {
					// A new calendar helper is built on each call, and that helper builds its own
					// conflict-list parser.
					MessageDetailParser$CalendarVarParser calendarVarParser = new MessageDetailParser$CalendarVarParser(this);
					MessageDetailResponse.CalendarVar calendarVar = calendarVarParser.parse(_var.getJSONObject("calendar"));
					messageDetail.var = calendarVar;
				}
				
				// Both branches write messageDetail.var. When "var" has both "calendar" and
				// "label", the label result is assigned second and replaces the calendar one.
				if (_var.has("label")) {
					MessageDetailParser$LabelVarParser labelVarParser = new MessageDetailParser$LabelVarParser(this);
					MessageDetailResponse.LabelVar labelVar = labelVarParser.parse(_var.getJSONObject("label"));
					messageDetail.var = labelVar;
				}
			}
			
		} catch (Throwable tr) {
			throw sneakyThrow(tr);
		}
		
		return messageDetail;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
