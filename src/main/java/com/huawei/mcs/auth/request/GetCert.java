/*
 * Fetches a certificate with a body-less request and parses the XML reply into output on both the
 * success and the error path. Parse failures are recorded in result as IllegalOutputParam and
 * never thrown, and each callback returns 0.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.getCert.GetCertOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetCert extends AuthRequest{
	private final static String TAG ="GetCert";
	public GetCert(Object caller, McsResponse listener) {
		super(caller, listener);
	}
	
	/** request output */
	public GetCertOutput output = null;

	@Override
	protected String getRequestUrl() {
		return "/tellin/getCert.do";
	}

	@Override
	protected String getRequestBody() {
		// No input exists for this request, so the body is null.
		return null;
	}
	
	/**
	 * request successfully, parsing response data to output class object.
	 */
	@Override
	protected int onSuccess() {
		try {
			output = new XmlParser().parseXmlString(GetCertOutput.class, this.mcsResponse);
			Logger.d(TAG, "parse(), output = " + output);
		} catch (Exception e) {
			// output is left as it was when parsing throws.
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e.toString());
		}
		return 0;
	}

	@Override
	protected int onError() {
		try {
			// Error replies are parsed like successes, so output may carry the server's error
			// fields.
			output = new XmlParser().parseXmlString(GetCertOutput.class, this.mcsResponse);
			Logger.d(TAG, "parse(), output = " + output);
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e.toString());
		}
		return 0;
	}
}
