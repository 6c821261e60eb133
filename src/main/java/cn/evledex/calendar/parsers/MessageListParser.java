/*
 * Parses a message-list reply into a MessageListResponse. It reads "code" and "summary" at the top
 * level, and "count" plus the "table" array inside "var". MessageVarParser converts each "table"
 * element to a MessageVar, and JsonArrayParser applies it across the array.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.MessageListResponse;
import cn.evledex.library.parser.json.JsonArrayParser;
import cn.evledex.library.parser.json.JsonBaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageListParser extends JsonBaseParser<MessageListResponse> {

	private static final String TAG = MessageListParser.class.getSimpleName();
	
	@Override
	public MessageListResponse parse(Object data) {
		
		JSONObject json = (JSONObject) data;
		MessageListResponse messageList = new MessageListResponse();
		List<MessageListResponse.MessageVar> vars = new ArrayList<MessageListResponse.MessageVar>();
		
		try {
			if (json.has("code")) {
				messageList.code = json.getString("code");
			}
			
			if (json.has("summary")) {
				messageList.summary = json.getString("summary");
			}
			
			if (json.has("var") && json.optJSONObject("var") != null) {
				JSONObject _var = json.getJSONObject("var");
				if (_var.has("count")) {
					messageList.count = _var.getInt("count");
				}
				// A "table" that is not a JSON array makes getJSONArray throw. The error leaves
				// through sneakyThrow and no response is returned.
				if (_var.has("table")) {
					JsonArrayParser<MessageListResponse.MessageVar> jsonArrayParser = new JsonArrayParser<MessageListResponse.MessageVar>(new MessageListParser$MessageVarParser(this));
					vars.addAll(jsonArrayParser.parse(_var.getJSONArray("table")));
				}
			}
			
			// Set after the "var" block so vars is an empty list, not null, when "var" or "table"
			// is missing. The server's "count" is stored as given and is never compared with the
			// list size.
			messageList.vars = vars;
			
		} catch (Throwable tr) {
			throw sneakyThrow(tr);
		}
		
		return messageList;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
