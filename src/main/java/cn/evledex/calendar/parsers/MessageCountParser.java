/*
 * Reads a message-count reply from a JSONObject into a MessageCountResponse. It copies the
 * top-level "code" and "summary" strings and the integer "count" inside the "var" object. Absent
 * keys leave their fields at the response's defaults.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.MessageCountResponse;
import cn.evledex.library.parser.json.JsonBaseParser;

import org.json.JSONObject;

public class MessageCountParser extends JsonBaseParser<MessageCountResponse> {
	
	private static final String TAG = MessageCountParser.class.getSimpleName();
	
	@Override
	public MessageCountResponse parse(Object data) {
		
		JSONObject json = (JSONObject) data;
		MessageCountResponse messageCount = new MessageCountResponse();
		
		try {
			if (json.has("code")) {
				messageCount.code = json.getString("code");
			}
			
			if (json.has("summary")) {
				messageCount.summary = json.getString("summary");
			}
			
			// A "var" that is not an object, such as JSON null, is skipped. A "count" that getInt
			// cannot read as a number throws, and the catch below rethrows it unchecked.
			if (json.has("var") && json.optJSONObject("var") != null) {
				JSONObject _var = json.getJSONObject("var");
				if (_var.has("count")) {
					messageCount.count = _var.getInt("count");
				}
			}
			
		} catch (Throwable tr) {
			throw sneakyThrow(tr);
		}
		
		return messageCount;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
