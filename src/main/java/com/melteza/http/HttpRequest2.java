/*
 * Builds one request on HttpURLConnection through chained calls and reads its response.
 * getConnection opens the connection lazily on first use. Timeouts and headers go straight onto
 * that connection, while body writes collect in an in-memory buffer. The first response accessor
 * runs closeOutput: it writes any closing multipart delimiter, copies the buffer to the connection
 * and clears it, then reads the status. Because each later accessor goes through code(), the body
 * is sent only once. body caches its decoded text.
 */
package com.melteza.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * 一次 HTTP 请求，方法连写：先设超时、请求头，再写请求体（send/setBody/form/addFile），
 * 最后读回应（body、code、ok、json、stream）。写了请求体的 GET 按 HttpURLConnection 的规则改为 POST。
 * 请求体先存在内存里，读回应时请求才真正发出，所以写了请求体之后设的请求头也会带上；回应体只读一次，之后取的是同一份。
 * 网络错误包成 HttpRequestException（非受检异常）抛出。
 */
public class HttpRequest2 {

	/** 请求过程中的 IOException */
	public static class HttpRequestException extends RuntimeException {
		public HttpRequestException(IOException cause) {
			// The message is taken from the cause, which is kept.
			super(cause.getMessage(), cause);
		}
	}

	/**
	 * This one constant goes both in the Content-Type header and in every part delimiter.
	 */
	private static final String BOUNDARY = "00content0boundary00";

	private final URL url;

	private final String method;

	private HttpURLConnection connection;

	private ByteArrayOutputStream output;

	/**
	 * The first form field sets the content type, and each later field is preceded by '&'.
	 */
	private boolean formStarted;

	/**
	 * Set by the first addFile and cleared once closeOutput writes the closing delimiter.
	 */
	private boolean multipart;

	private String responseBody;

	protected HttpRequest2(CharSequence url, String method) {
		try {
			// A malformed URL raises MalformedURLException, an IOException, which is wrapped here.
			this.url = new URL(url.toString());
		} catch (IOException e) {
			throw new HttpRequestException(e);
		}
		this.method = method;
	}

	public static HttpRequest2 get(CharSequence url) {
		return new HttpRequest2(url, "GET");
	}

	public static HttpRequest2 post(CharSequence url) {
		return new HttpRequest2(url, "POST");
	}

	/** 写了请求体就发 POST，否则发 GET */
	public static HttpRequest2 open(CharSequence url) {
		return new HttpRequest2(url, "GET");
	}

	public static HttpRequest2 create(CharSequence url) {
		return new HttpRequest2(url, "POST");
	}

	public HttpURLConnection getConnection() {
		if (connection == null) {
			try {
				connection = (HttpURLConnection) url.openConnection();
				// An unknown method raises ProtocolException, an IOException, which is wrapped
				// here.
				connection.setRequestMethod(method);
			} catch (IOException e) {
				throw new HttpRequestException(e);
			}
		}
		return connection;
	}

	// ---------------------------------------------------------------- 请求

	public HttpRequest2 readTimeout(int millis) {
		getConnection().setReadTimeout(millis);
		return this;
	}

	public HttpRequest2 setReadTimeout(int millis) {
		return readTimeout(millis);
	}

	public HttpRequest2 connectTimeout(int millis) {
		getConnection().setConnectTimeout(millis);
		return this;
	}

	public HttpRequest2 setConnectTimeout(int millis) {
		return connectTimeout(millis);
	}

	public HttpRequest2 header(String name, String value) {
		// setRequestProperty replaces any earlier value with the same name.
		getConnection().setRequestProperty(name, value);
		return this;
	}

	public HttpRequest2 setHeader(String name, String value) {
		return header(name, value);
	}

	public HttpRequest2 authorization(String value) {
		return header("Authorization", value);
	}

	public HttpRequest2 setAuthorization(String value) {
		return authorization(value);
	}

	public HttpRequest2 userAgent(String value) {
		return header("User-Agent", value);
	}

	public HttpRequest2 contentType(String value) {
		return header("Content-Type", value);
	}

	public HttpRequest2 setContentType(String value) {
		return contentType(value);
	}

	private OutputStream output() {
		if (output == null) {
			output = new ByteArrayOutputStream();
		}
		return output;
	}

	/** 追加 UTF-8 编码的请求体 */
	public HttpRequest2 send(CharSequence body) {
		try {
			// Each call appends, so several sends are concatenated in order.
			output().write(body.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new HttpRequestException(e);
		}
		return this;
	}

	public HttpRequest2 setBody(String body) {
		return send(body);
	}

	/** 以 application/x-www-form-urlencoded 追加一个表单项 */
	public HttpRequest2 form(String name, String value) {
		return form(name, value, "UTF-8");
	}

	private HttpRequest2 form(String name, String value, String charset) {
		try {
			if (!formStarted) {
				contentType("application/x-www-form-urlencoded; charset=" + charset);
				formStarted = true;
			} else {
				output().write('&');
			}
			// A null value is sent empty, e.g. form("a","1").form("b",null) gives "a=1&b=".
			// URLEncoder turns spaces into '+'.
			output().write((URLEncoder.encode(name, charset) + "="
					+ URLEncoder.encode(value == null ? "" : value, charset)).getBytes(charset));
		} catch (IOException e) {
			throw new HttpRequestException(e);
		}
		return this;
	}

	public HttpRequest2 form(Map<?, ?> values, String charset) {
		for (Map.Entry<?, ?> entry : values.entrySet()) {
			// Fields follow the map's iteration order.
			form(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()),
					charset);
		}
		return this;
	}

	public HttpRequest2 setForm(Map<?, ?> values, String charset) {
		return form(values, charset);
	}

	public HttpRequest2 setParams(Map<?, ?> values) {
		return form(values, "UTF-8");
	}

	/** 以 multipart/form-data 追加一个文件 */
	public HttpRequest2 addFile(String name, String fileName, String contentType, InputStream content) {
		try {
			if (!multipart) {
				contentType("multipart/form-data; boundary=" + BOUNDARY);
				multipart = true;
			}
			output().write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
					+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
			// Copies the stream to its end; closing it is left to the caller.
			IOUtils.copy(content, output());
			output().write("\r\n".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new HttpRequestException(e);
		}
		return this;
	}

	private void closeOutput() throws IOException {
		if (output != null) {
			if (multipart) {
				output.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				multipart = false;
			}
			// setDoOutput must come before getOutputStream. The stream is closed by the try block
			// once the buffer is copied.
			getConnection().setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				output.writeTo(out);
			}
			// Clearing the buffer stops later accessors from writing the body again.
			output = null;
		}
	}

	// ---------------------------------------------------------------- 回应

	public int code() {
		try {
			closeOutput();
			// The body has to be written before getResponseCode sends the request.
			return getConnection().getResponseCode();
		} catch (IOException e) {
			throw new HttpRequestException(e);
		}
	}

	/** 回应码 200 */
	public boolean ok() {
		return code() == HttpURLConnection.HTTP_OK;
	}

	public boolean isSuccessful() {
		return ok();
	}

	public boolean isConnectOK() {
		return ok();
	}

	/** 发出请求，回应码为 200 时返回 true */
	public boolean send() {
		return ok();
	}

	/** 回应体；出错的回应读其错误流 */
	public InputStream stream() {
		try {
			// Codes of 400 and above are read from the error stream. A null stream, when there is
			// no body, becomes an empty one, so body() gives "".
			InputStream in = code() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream()
					: connection.getErrorStream();
			return in != null ? in : new java.io.ByteArrayInputStream(new byte[0]);
		} catch (IOException e) {
			throw new HttpRequestException(e);
		}
	}

	/** 回应体的文字，按回应声明的字符集解码（未声明时为 UTF-8） */
	public String body() {
		if (responseBody == null) {
			InputStream in = stream();
			try {
				// Reads the whole stream, then closes it quietly even when decoding fails.
				responseBody = new String(IOUtils.toByteArray(in), charset());
			} catch (IOException e) {
				throw new HttpRequestException(e);
			} finally {
				IOUtils.closeQuietly(in);
			}
		}
		return responseBody;
	}

	private String charset() {
		// connection is set here because body() went through code(). For example, "text/html;
		// charset=\"GBK\"" yields GBK; the key is matched case-insensitively and quotes are
		// removed.
		String type = connection.getContentType();
		if (type != null) {
			for (String param : type.split(";")) {
				param = param.trim();
				if (param.toLowerCase().startsWith("charset=")) {
					return param.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	public String getResponseBody() {
		return body();
	}

	public String getResponse() {
		return body();
	}

	public String execute() {
		return body();
	}

	/** 回应体解析成的 JSON 对象；不是 JSON 时为 null */
	public JSONObject json() {
		try {
			return new JSONObject(body());
		} catch (Exception e) {
			return null;
		}
	}

	public String getHeader(String name) {
		// code() sends the request first, so the headers are available.
		code();
		return connection.getHeaderField(name);
	}
}
