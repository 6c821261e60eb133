package com.melteza.account.http.response;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * The reply of the push gateway's account services, a JSON object whose "result" is 0 on
 * success. A reply that is no such object counts as failed (-1).
 */
public final class ResponseParser {

	public int code = -1;

	public static ResponseParser parse(InputStream in) throws IOException {
		String text = IOUtils.toString(in, "UTF-8");
		in.close();
		ResponseParser parser = new ResponseParser();
		try {
			parser.code = new JSONObject(text).optInt("result", -1);
		} catch (Exception e) {
			parser.code = -1;
		}
		return parser;
	}
}
