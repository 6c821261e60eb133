package cn.evledex.library.parser.json;

import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * Base of the JSON parsers: parse gets a JSONObject and returns T.
 */
public abstract class JsonBaseParser<T extends ResultType> implements ResultParser<ResultType> {

	@Override
	public abstract T parse(Object data);
}
