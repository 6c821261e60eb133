/*
 * Performs a ticket login as an HTTP GET whose arguments are request parameters rather than a
 * body. The target URL is the configured value for "Info_cytxlurl" with ticketLoginURLAction
 * appended. createHttpRequest() collects the public fields into RequestParams, URL-decoding
 * credential first, and takes the socket buffer size from configuration. onSuccess() parses the
 * reply into a TicketResult stored in output.
 */
package com.huawei.mcs.custom.ticket.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.ticket.data.TicketResult;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TicketLogin extends McsBaseRequest {

	private static final String TAG = "TicketLogin";

	public String appid;

	public String service;

	public String gateway;

	public String credential;

	public String type;

	public String once;

	public TicketResult output;
	//请求路径
	public String ticketLoginURLAction = "/login.xml";
	public TicketLogin(Object caller, McsResponse response) {
		super(caller, response);
	}

	@Override
	protected int onSuccess() {
		try {
			output = new XmlParser().parseXmlString(TicketResult.class,
					mcsResponse);
			Logger.i(TAG, "parse() success");
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "Parsing xml to ticketResult failed";
			Logger.e(TAG, "parse(), exception = " + e);
		}
		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

	
	@Override
	protected String getRequestUrl() throws McsException {
		String mMdManageUrl = McsConfig.get("Info_cytxlurl");
		// A missing or empty base URL is reported as notConfiged instead of producing a relative
		// or "null"-prefixed URL.
		if (StringUtil.isNullOrEmpty(mMdManageUrl)) {
			throw new McsException(McsError.notConfiged,
					"cytxlUrl is null or empty", 0);
		}
		return mMdManageUrl+ticketLoginURLAction;
	}

	@Override
	protected String getRequestMethod() {
		return "GET";
	}

	/**
	 * Returns an empty body because all arguments are carried by the RequestParams built in
	 * createHttpRequest().
	 */
	@Override
	protected String getRequestBody() {
		return "";
	}

	@Override
	protected HttpClient getHttpClient() {
		// Returns a new client on every call, so no client state is shared between requests.
		return new HttpClient("");
	}

	@Override
	protected Request createHttpRequest() throws McsException {
		// Parameters are added in a fixed order. Every field other than credential is passed as it
		// stands, including null values.
		RequestParams params = new RequestParams();
		params.addRequestParam("appid", appid);
		params.addRequestParam("service", service);
		params.addRequestParam("gateway", gateway);
		try {
			// The credential is URL-decoded once with UTF-8 before it is added. For example,
			// "a%2Bb" becomes "a+b", and a literal "a+b" becomes "a b". credential must be set
			// before this runs, and the UTF-8 catch only wraps a checked exception.
			params.addRequestParam("credential", URLDecoder.decode(credential, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new McsException(e);
		}
		params.addRequestParam("type", type);
		params.addRequestParam("once", once);
		Request request = new Request();
		// Uses the base-class fields mRequestMethod and mRequestURL rather than calling
		// getRequestMethod() or getRequestUrl() here.
		request.setRequestMethod(mRequestMethod);
		request.setRequestParams(params);
		Logger.d(TAG, "credential set");
		request.setRequestUrl(mRequestURL);
		// The configured "Mcs_Request_SocketBuffer" value must be a decimal integer string. A
		// missing or non-numeric value makes Integer.valueOf throw NumberFormatException.
		request.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
		return request;
	}

}
