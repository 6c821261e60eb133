/*
 * Registers an account and logs in with a single HTTP GET to a fixed URL held in the public
 * ticketRegLoginURL field. createHttpRequest() turns the public fields into request parameters,
 * adding account, password and code to the set that TicketLogin sends, and URL-decodes the
 * credential with UTF-8. The reply is logged at debug level and then parsed into a TicketResult in
 * output. Parse errors are recorded on result rather than thrown.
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TicketRegLogin extends McsBaseRequest {

	private static final String TAG = "TicketRegLogin";
	public String appid;
	public String service;
	public String account;
	public String password;
	public String code;
	public String credential;
	public String gateway;
	public String type;
	public String once;
	public TicketResult output;
	/**
	 * Unlike TicketLogin, the full URL comes from this field rather than from configuration, so
	 * callers change the target by assigning it.
	 */
	public String ticketRegLoginURL = "http://auth.call.example/registerAndLogin.xml";

	public TicketRegLogin(Object caller, McsResponse response) {
		super(caller, response);
	}

	@Override
	protected int onSuccess() {
		try {
			Logger.d(TAG, "TicketRegLogin parse() packedString " + mcsResponse);
			// A parse failure is caught below and sets IllegalOutputParam on result. output is
			// left at its previous value and 0 is still returned.
			output = new XmlParser().parseXmlString(TicketResult.class, mcsResponse);
			Logger.i(TAG, "parse() success");
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "Parsing xml to TicketResult failed";
			Logger.e(TAG, "parse(), exception = " + e);
		}
		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected String getRequestUrl() {
		return ticketRegLoginURL;
	}

	@Override
	protected String getRequestMethod() {
		return "GET";
	}

	@Override
	protected String getRequestBody() {
		// An empty body, because the arguments travel in the RequestParams built by
		// createHttpRequest().
		return "";
	}

	@Override
	protected HttpClient getHttpClient() {
		return new HttpClient("");
	}

	@Override
	protected Request createHttpRequest() throws McsException {
		// Fields are added in a fixed order as they stand. Only credential is transformed.
		RequestParams params = new RequestParams();
		params.addRequestParam("appid", appid);
		params.addRequestParam("service", service);
		params.addRequestParam("account", account);
		params.addRequestParam("password", password);
		params.addRequestParam("code", code);
		params.addRequestParam("gateway", gateway);
		try {
			// Decodes percent-escapes and turns '+' into a space. For example, "x%3Dy" becomes
			// "x=y". credential must be non-null when the request is created.
			params.addRequestParam("credential", URLDecoder.decode(credential, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new McsException(e);
		}
		params.addRequestParam("type", type);
		params.addRequestParam("once", once);

		Request request = new Request();
		request.setRequestMethod(mRequestMethod);
		request.setRequestParams(params);
		request.setRequestUrl(mRequestURL);
		// The socket buffer size comes from "Mcs_Request_SocketBuffer", which must parse as an int
		// or request creation fails with NumberFormatException.
		request.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
		return request;
	}
}
