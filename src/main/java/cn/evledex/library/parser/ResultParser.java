package cn.evledex.library.parser;

import cn.evledex.library.type.ResultType;

/**
 * Turns a server reply (a JSONObject, or an XmlPullParser for XML replies) into a result.
 */
public interface ResultParser<T extends ResultType> {

	T parse(Object data) throws Exception;
}
