/*
 * Wraps HttpRequest2 so that each setter delegates to the superclass and then returns this as a
 * WebRequest. A request can then be built in one chained expression that starts from get or post.
 */
package com.melteza.net;

import com.melteza.http.HttpRequest2;

import java.util.Map;

/**
 * HttpRequest2，连写的设置方法返回 WebRequest
 */
public class WebRequest extends HttpRequest2 {

	/**
	 * Because the constructor is private, get and post are the only ways to create a WebRequest,
	 * and each of them fixes the method string.
	 */
	private WebRequest(CharSequence url, String method) {
		super(url, method);
	}

	public static WebRequest get(CharSequence url) {
		return new WebRequest(url, "GET");
	}

	public static WebRequest post(CharSequence url) {
		return new WebRequest(url, "POST");
	}

	@Override
	public WebRequest setConnectTimeout(int millis) {
		super.setConnectTimeout(millis);
		return this;
	}

	@Override
	public WebRequest setReadTimeout(int millis) {
		super.setReadTimeout(millis);
		return this;
	}

	@Override
	public WebRequest setHeader(String name, String value) {
		super.setHeader(name, value);
		return this;
	}

	@Override
	public WebRequest setAuthorization(String value) {
		super.setAuthorization(value);
		return this;
	}

	@Override
	public WebRequest setBody(String body) {
		super.setBody(body);
		return this;
	}

	@Override
	public WebRequest setForm(Map<?, ?> values, String charset) {
		super.setForm(values, charset);
		return this;
	}
}
