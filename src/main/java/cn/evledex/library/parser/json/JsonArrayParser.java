package cn.evledex.library.parser.json;

import cn.evledex.library.type.ResultType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses each object of a JSON array with the element parser, in array order.
 */
public class JsonArrayParser<T extends ResultType> {

	private final JsonBaseParser<T> elementParser;

	public JsonArrayParser(JsonBaseParser<T> elementParser) {
		this.elementParser = elementParser;
	}

	public List<T> parse(JSONArray array) throws JSONException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(elementParser.parse(array.getJSONObject(i)));
		}
		return list;
	}
}
