package cn.evledex.calendar.parsers;

import cn.evledex.library.parser.json.JsonBaseParser;
import cn.evledex.library.type.ResultType;

import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a reply {"code": .., "summary": .., "var": ..} into a response whose fields carry the
 * same names. Without a var field the keys of the "var" object are the response's own fields;
 * with one, the whole "var" value goes into that field.
 */
public class ReplyParser<T extends ResultType> extends JsonBaseParser<T> {

	private final Class<T> type;
	private final String varField;

	protected ReplyParser(Class<T> type, String varField) {
		this.type = type;
		this.varField = varField;
	}

	@Override
	public T parse(Object data) {
		JSONObject json = (JSONObject) data;
		try {
			JSONObject merged = new JSONObject();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				if (!"var".equals(key)) {
					merged.put(key, json.get(key));
				}
			}
			Object var = json.opt("var");
			if (varField != null) {
				if (var != null && var != JSONObject.NULL) {
					merged.put(varField, var);
				}
			} else if (var instanceof JSONObject) {
				JSONObject obj = (JSONObject) var;
				for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
					String key = keys.next();
					merged.put(key, obj.get(key));
				}
			}
			return new Gson().fromJson(merged.toString(), type);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
