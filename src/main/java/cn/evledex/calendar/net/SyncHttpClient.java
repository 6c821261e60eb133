/*
 * Sends HTTP POSTs through one Apache HttpClient and one HttpContext that every request shares.
 * The constructor takes its timeouts and retry count from AppConfig. post builds an HttpPost for
 * the entity's url with optional headers and body, and sendRequest adds the content type and runs
 * an AsyncHttpRequest directly on the caller's thread. setCookieStore places a cookie store in the
 * shared context, so every later request carries those cookies.
 */
package cn.evledex.calendar.net;

import android.content.Context;

import cn.evledex.calendar.config.AppConfig;
import cn.evledex.calendar.request.base.NetEntity;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Posts an entity to its url on the calling thread; the entity's listener runs before post
 * returns.
 */
public class SyncHttpClient {

	protected final DefaultHttpClient httpClient;
	protected final HttpContext httpContext;

	@SuppressWarnings("deprecation")
	public SyncHttpClient() {
		// the asynchronous client sends from a pool of threads, so its connections are shared safely
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager());
		HttpParams params = httpClient.getParams();
		// AppConfig gives seconds while HttpConnectionParams takes milliseconds, so 30 seconds
		// becomes 30000.
		int timeout = AppConfig.timeoutSeconds * 1000;
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		// The true flag also retries requests whose bytes were already sent, up to maxRetry times.
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(AppConfig.maxRetry, true));
		httpContext = new BasicHttpContext();
	}

	/**
	 * Appends the parameters to the url, after '&' when it already has a query, else after '?'.
	 */
	public static String getUrlWithQueryString(String url, RequestParams params) {
		if (params == null) {
			return url;
		}
		String query = params.getParamString();
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	@SuppressWarnings("deprecation")
	public void setCookieStore(CookieStore cookieStore) {
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	public void post(Context context, Header[] headers, HttpEntity entity, String contentType,
			NetEntity responseHandler) {
		HttpPost post = new HttpPost(responseHandler.url);
		if (headers != null) {
			post.setHeaders(headers);
		}
		if (entity != null) {
			post.setEntity(entity);
		}
		sendRequest(httpClient, httpContext, post, contentType, responseHandler, context);
	}

	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, NetEntity responseHandler, Context context) {
		if (contentType != null) {
			// addHeader adds rather than replaces, so a Content-Type already among the given
			// headers is sent as well.
			uriRequest.addHeader("Content-Type", contentType);
		}
		// Calling run() instead of starting a thread means the request and its response handling
		// finish before this method returns.
		new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler).run();
	}
}
